/*
 * Converts objects to and from JSON. Writing and list parsing go through fastjson, while
 * single-object parsing uses the platform's SerializationUtils instead.
 */
package kd.taxc.ttc.common.util.json;

import com.alibaba.fastjson.JSONObject;

import java.util.List;

import kd.bos.dataentity.serialization.SerializationUtils;

/**
 * Json 转换工具
 * 
 */
public class JsonUtil
{    
    public static String toJson(Object src)
    {
        return JSONObject.toJSONString(src);
    }
    
    public static <T> T fromJson(String json, Class<T> clzz)
    {
        return (T) SerializationUtils.fromJsonString(json, clzz);
    }
    
    public static <T> List<T> fromJsonList(String json, Class<T> clzz)
    {
        return JSONObject.parseArray(json, clzz);
    }
}
