/*
 * Static string helpers that extend Apache Commons StringUtils, so callers also reach isBlank,
 * isNotEmpty and the rest through this class. They cover placeholder extraction, padding, MD5 and
 * hash keys, Chinese-character and numeric checks, and stack-trace text. formatFormulaStr and
 * hashFormulaStr work as a pair: the hash is always taken over the formatted text, so layout-only
 * edits keep the same key.
 */
package kd.taxc.ttc.common.util.string;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kd.taxc.ttc.common.util.EmptyCheckUtils;
import kd.taxc.ttc.common.util.crypto.HashUtil;
import kd.taxc.ttc.common.util.crypto.MD5;

import org.apache.commons.lang3.StringUtils;

/**
 * Description: 字符串工具类<br>
 *
 */
public class StringUtil extends StringUtils {
	
	/**
	 * Captures the text between "${" and the first "}" after it, so "${a}" yields group a.
	 */
	private static Pattern REGEX_PATTERN = Pattern.compile("\\$\\{([^}]*)\\}");
	
	/**
	 * Joins every placeholder name with commas: "x${a}y${b}" gives "a,b". Text with no placeholder
	 * is returned unchanged, and null or blank input is returned as it came in.
	 */
	public static String getMatchContent(String content){
		if(isBlank(content)){
			return content;
		}
		Matcher matcher = REGEX_PATTERN.matcher(content);
		StringBuilder info = new StringBuilder();
		while(matcher.find()){
			info.append(matcher.group(1)).append(',');
		}
		if(info.length() > 0){
			// Drops the trailing comma left by the last append.
			info.deleteCharAt(info.length() - 1);
		}else{
			info.append(content);
		}
		return info.toString();
	}
	
	public static String fillCharAtLeft(Object obj, int length, char fillChar) {
		return fillCharByPosition(obj, length, fillChar, "left");
	}
	
	public static String fillCharAtRight(Object obj, int length, char fillChar) {
		return fillCharByPosition(obj, length, fillChar, "right");
	}
	
	/**
	 * Pads on the left only when type equals "left", ignoring case; any other type, null included,
	 * pads on the right. Input whose trimmed length is already at least length is returned uncut.
	 * Example: 7, length 3, '0', "left" gives "007".
	 */
	public static String fillCharByPosition(Object obj, int length, char fillChar, String type){
		if(EmptyCheckUtils.isEmpty(obj)){
			return String.valueOf(obj);
		}
		String str = String.valueOf(obj);
		if(str.trim().length() >= length){
			return str;
		}
		StringBuilder sb = new StringBuilder() ;
		int fillLength = length -str.length();
		for(int i = 0 ; i < fillLength ; i++){
			sb.append(fillChar);
		}
		return "left".equalsIgnoreCase(type) ? sb.append(str).toString() : sb.insert(0, str).toString();
	}
	
	public static String getMd5(String content){
		// Blank or null input is hashed as the empty string instead of failing.
		if(isBlank(content)){
			content = "";
		}
		// Lowercasing and deleting all whitespace means "A b" and "ab" give the same digest.
		content = content.toLowerCase().replaceAll("\\s*","");
		return MD5.md5(content);
	}
	
	public static boolean isContainChinese(String str) {
		// Returns true when at least one character lies in U+4E00 to U+9FA5; the pattern is
		// compiled again on every call.
		Pattern p = Pattern.compile("[\u4E00-\u9FA5]");
		Matcher m = p.matcher(str);
		if (m.find()) {
			return true;
		}
		return false;
	}

	public static boolean isNumeric(String str) {
		if (null == str) {
			return false;
		}
		// Accepts an optional sign, digits, and an optional fraction with at least one digit:
		// "-12.5" and "+3" pass, while "1.", ".5" and "1e3" fail.
		Pattern pattern = Pattern.compile("^(\\-|\\+)?\\d+(\\.\\d+)?$");
		Matcher isNum = pattern.matcher(str);
		if (!isNum.matches()) {
			return false;
		}
		return true;
	}
	
	/**
	 * 捕获Exception的堆栈信息
	 * @param e 捕获的异常
	 * @return 堆栈信息
	 */
	public static String getStackTraceMessage(Throwable e) {
		StringBuilder sb = new StringBuilder();
		// The first line is the exception's toString, a tab and its message; each stack frame then
		// follows on its own line, and causes are not appended.
		sb.append(e.toString()).append('\t').append(e.getMessage()).append('\n');
		StackTraceElement[] stackArray = e.getStackTrace();
		for (int i = 0; i < stackArray.length; i++) {
			StackTraceElement element = stackArray[i];
			sb.append(element).append('\n');
		}
		return sb.toString();
	}
	
	/**
	 * 将公式格式化，以便公式散列的一致性，避免由于换行/空格等变化引起的影响
	 * @param formula 原始公式
	 * @return 格式化后的字符串
	 */
	public static String formatFormulaStr(String formula) {
		if(isNotEmpty(formula)) {
			return formula.replace("\n", "").replace("\t", "").replace("\r", "").replace(" ", "").trim().toLowerCase();
		}
		return "";
	}
	
	/**
	 * 将格式化后的公式作哈希，获得公式唯一标识
	 * @param formula 原始公式
	 * @return 公式散列
	 */
	public static String hashFormulaStr(String formula) {
		if(isNotEmpty(formula)) {
			// The formatted formula is hashed and prefixed with "key", and every '-' in the result
			// becomes 'f', so the key holds no minus sign. Empty input gives "".
			return ("key" + HashUtil.strHash(formatFormulaStr(formula))).replaceAll("-", "f");
		}
		return "";
	}
    
    public static void main(String[] args) {
        // Prints "2": the text "2" already has length 2, so nothing is padded.
        System.out.println(fillCharAtLeft(2l, 2, '0'));
    }
}
