/*
 * Holds a tag's id and name taken from a JSON object; optString turns missing keys into empty
 * strings.
 */
package com.gardenor.dasheng.community.data;

import org.json.JSONObject;

public class TagBean {

    public static TagBean parse(JSONObject object){
        TagBean tagBean = new TagBean();
        
        tagBean.tagId = object.optString("tagId");
        tagBean.name = object.optString("name");
        
        return tagBean;
    }
    
    public String name;
    public String tagId;
}
