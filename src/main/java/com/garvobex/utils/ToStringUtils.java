/*
 * Builds a JSON-like string from an object's getters by reflection, recursing into BaseModle
 * values and collections of them, and provides helpers that join list or array elements into one
 * string.
 */
package com.garvobex.utils;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class ToStringUtils {

    /**
     * Returns "str_empty" for null; otherwise writes one key per field that has a public
     * no-argument getter named get plus the capitalized field name, e.g. field age needs getAge().
     */
    public static String objToJsonString(Object obj) {
        String jsonTempError = "str_empty";
        String jsonTemp = jsonTempError;
        if(obj != null) {
            int seq = 0;
            StringBuilder buff = new StringBuilder();
            // getFields gives public fields including inherited ones, while getDeclaredFields
            // gives every field of this class only; a public field declared here is in both
            // arrays, so its key is written twice.
            Field[] publicFields = obj.getClass().getFields();
            Field[] declaredFields = obj.getClass().getDeclaredFields();
            Field[] fields_result = new Field[publicFields.length + declaredFields.length];
            for(int i=0;i<publicFields.length;i++){
                fields_result[i] = publicFields[i];
            }
            for(int i = 0; i<declaredFields.length; i++){
                fields_result[publicFields.length + i] = declaredFields[i];
            }
            buff.append("{");
            
            for(Field f:fields_result){
                String f_name = f.getName();
                String firstLetter = f_name.substring(0,1).toUpperCase();
                // Only the get prefix is tried, so a boolean field exposed through isX() throws
                // NoSuchMethodException below and is left out.
                String getName = "get" + firstLetter + f_name.substring(1);
                Class cls = obj.getClass();
                
                try{
                    Method method = cls.getMethod(getName);
                    Object result = method.invoke(obj);
                    // seq rises only after invoke succeeds, so skipped fields never leave a stray
                    // comma.
                    if(++seq != 1){
                        buff.append(",");
                    }
                    buff.append("\"");
                    buff.append(f_name);
                    buff.append("\"");
                    buff.append(":");
                    // Checked before String so nested models recurse instead of being quoted.
                    if(result instanceof BaseModle){
                        buff.append(objToJsonString(result));
                    }else if (result instanceof String) {
                        buff.append("\"");
                        buff.append(result);
                        buff.append("\"");
                    }else if (result == null) {
                        buff.append("\"");
                        buff.append("");
                        buff.append("\"");
                    }else if(result instanceof Number || result instanceof Boolean){
                        buff.append(result);
                    }else if(result instanceof Collection){
                        // A list of plain strings therefore prints as [], and a list of two models
                        // as [{...},{...}].
                        Collection coll = (Collection) result;
                        Iterator it = coll.iterator();
                        int subSeq = 0;
                        buff.append("[");
                        while(it.hasNext()){
                            Object subObj = it.next();
                            // Only BaseModle elements are written, with a comma before each but
                            // the first.
                            if(subObj instanceof BaseModle){
                                if(subSeq++ > 0){
                                    buff.append(",");
                                }
                                buff.append(objToJsonString(subObj));
                            }
                        }
                        buff.append("]");
                    }
                }catch(NoSuchMethodException e) {
                    // Any reflection failure drops just this field and moves on to the next.
                    continue;
                } catch (IllegalArgumentException e) {
                    continue;
                } catch (IllegalAccessException e) {
                    continue;
                } catch (InvocationTargetException e) {
                    continue;
                }
                
            }
            buff.append("}");
            jsonTemp = buff.toString();
        }
        return jsonTemp;
    }

    /**
     * Calls toString on every element, so a null element throws NullPointerException; a null list
     * gives "". Example: ["a", 1] gives 'a','1'.
     */
    public static String listToString(List ss) {

        StringBuffer s = new StringBuffer("");
        if (ss != null) {
            String[] str = new String[ss.size()];
            for (int i = 0; i < ss.size(); i++) {
                str[i] = ss.get(i).toString();
            }
            arrayToString(str);
            s.append(arrayToString(str));
        }
        return s.toString();
    }

    /**
     * Wraps each element in single quotes and joins them with commas: {"x","y"} gives 'x','y'; an
     * empty or null array gives "".
     */
    public static String arrayToString(String[] ss) {

        StringBuffer s = new StringBuffer("");
        if (ss != null) {
            // Stops one short of the end so the last element is written without a trailing comma.
            for (int i = 0; i < ss.length - 1; i++) {
                s.append("'").append(ss[i]).append("'").append(",");
            }
            if (ss.length > 0) {
                s.append("'").append(ss[ss.length - 1]).append("'");
            }
        }
        return s.toString();
    }

    /**
     * Joins elements with SEPERATOR and no quoting: {"a","b","c"} with "|" gives a|b|c; a null
     * element is appended as the text null.
     */
    public static String arrayToString(String[] array, String SEPERATOR) {
        final StringBuffer result = new StringBuffer();
        if (array == null) {
            return "";
        }
        if (array.length > 0) {
            result.append(array[0]);
            for (int i = 1; i < array.length; i++) {
                result.append(SEPERATOR);
                result.append(array[i]);
            }
        }
        return result.toString();
    }
}
