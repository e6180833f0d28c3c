/*
 * Compares and describes DynamicObjectCollections by primary-key values. Equality collects each
 * collection's non-null key values into a HashSet and compares the two sets, so order and
 * duplicates do not matter. The string form lists each row's pk in parentheses. Null arguments
 * raise IllegalArgumentException.
 */
package kd.taxc.ttc.common.util.db;

import java.util.HashSet;
import java.util.Iterator;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;

/**
 * DynamicObjectCollection工具方法
 *
 */
public class DynamicObjectCollectionUtil
{
	/**
     * 判断两个DynamicObjectCollection 主键字段(id)是否一致
     * 
     * @param collA
     * @param collB
     */
    public static boolean isEqualPkValueSet(DynamicObjectCollection collA, DynamicObjectCollection collB)
    {
    	return isEqualPkValueSet(collA, collB, "id");
    }
    
	/**
     * 判断两个DynamicObjectCollection 指定主键字段(pkFiled)是否一致
     * 
     * @param collA
     * @param collB
     * @param pkFiled
     */
    public static boolean isEqualPkValueSet(DynamicObjectCollection collA, DynamicObjectCollection collB, String pkFiled)
    {
        if ((collA == null) || (collB == null))
        {
            throw new IllegalArgumentException();
        }
        
        // For example, keys [1, 1, 2] and [2, 1] both become {1, 2}, so the result is true.
        HashSet<Object> collAPkValueSet = getPkValueSet(collA, pkFiled);
        HashSet<Object> collBPkValueSet = getPkValueSet(collB, pkFiled);
        
        // Equal sizes plus every element of A being in B means the sets are identical, so checking
        // one direction is enough.
        if (collAPkValueSet.size() != collBPkValueSet.size())
        {
            return false;
        }
        
        for (Object obj : collAPkValueSet)
        {
			if (!collBPkValueSet.contains(obj))
            {
                return false;
            }
        }
        
        return true;
    }
    
    /**
     * 获取DynamicObjectCollection 的主键的集合(id)
     * 
     * @param coll
     */
    public static HashSet<Object> getPkValueSet(DynamicObjectCollection coll)
    {
    	return getPkValueSet(coll, "id");
    }
    
    /**
     * 获取DynamicObjectCollection 指定主键字段(pkFiled)的集合
     * 
     * @param coll
     * @param pkFiled
     */
    public static HashSet<Object> getPkValueSet(DynamicObjectCollection coll, String pkFiled)
    {
        if (coll == null)
        {
            throw new IllegalArgumentException();
        }
        
        HashSet<Object> resultSet = new HashSet<Object>();
        
        DynamicObject object;
        for (Iterator<DynamicObject> it = coll.iterator(); it.hasNext();)
        {
            object = it.next();
            
            // A row is skipped when its own pk is null, even if the chosen field is a different
            // one, or when the field value is null. Skipped rows never affect equality.
            if ((object.getPkValue() != null) && object.get(pkFiled) != null){
                resultSet.add(object.get(pkFiled));
            }
        }
        
        return resultSet;
    }
	
	/**
	 * 获取字符串形式的主键信息
	 * 
	 * @param coll
	 */
    public static String getPkValueStrDesc(DynamicObjectCollection coll)
    {
        // An empty collection is rejected because the trailing-comma removal below would otherwise
        // delete the opening parenthesis.
        if ((coll == null) || (coll.size() == 0))
        {
            throw new IllegalArgumentException();
        }
        
		StringBuilder builder = new StringBuilder("(") ;
		for(DynamicObject obj : coll)
		{
		    // Every row is included, and a null pk appears as "null"; pks 10 and 20 give
		    // "(10,20)".
		    builder.append(obj.getPkValue()).append(',');
		}
		
		builder.deleteCharAt(builder.length() - 1);
		builder.append(')');
		
		return builder.toString(); 
    }
	
}
