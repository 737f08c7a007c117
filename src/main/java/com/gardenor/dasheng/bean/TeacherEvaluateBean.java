/*
 * Parses the response for a teacher evaluation form into a remindMsg and an OptionsBean. parseRes
 * fills the teacher fields of the options, then passes sub-objects to three private helpers. One
 * helper builds the continue-class choices. Another builds the "paramsStop" and "paramsContinue"
 * parameter lists, and for each parameter it calls the third helper, which builds ExtraBean
 * entries that each carry ItemBean choices. The options instance is reused across calls, so a
 * second parse overwrites only the parts present in the new JSON.
 */
package com.gardenor.dasheng.bean;

import com.gardenor.dasheng.network.ParsableRes;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TeacherEvaluateBean implements ParsableRes {
    public OptionsBean options;
    public String remindMsg;

    /**
     * A null object returns without changing remindMsg or options.
     */
    @Override
    public void parseRes(JSONObject json) throws JSONException {
        if (json == null) {
            return;
        }
        // optString without a fallback gives "" for a missing key.
        this.remindMsg = json.optString("remindMsg");
        JSONObject optJson = json.optJSONObject("options");
        // options is created even when the "options" key is absent, so after any non-null parse it
        // is never null.
        if (options == null) {
            options = new OptionsBean();
        }

        if (optJson != null) {
            options.teaId = optJson.optString("teaId");
            options.teaName = optJson.optString("teaName");
            options.teaPic = optJson.optString("teaPic");
            options.showText = optJson.optString("showText");


            JSONObject jsonObject = optJson.optJSONObject("continusClass");
            OptionsBean.ContinusClassBean continusClass = parseContinusBean(jsonObject);
            // A missing "continusClass" makes the helper return null, and the earlier
            // continusClass is then kept.
            if (continusClass != null) {
                options.continusClass = continusClass;
            }
            JSONArray array = optJson.optJSONArray("paramsStop");
            // Unlike continusClass, both lists are overwritten, and become null when their array
            // is absent.
            options.paramsStop=parseParamsBeanList(array);
            array = optJson.optJSONArray("paramsContinue");
            options.paramsContinue = parseParamsBeanList(array);

        }
    }

    /**
     * Returns null for a null array; otherwise each element becomes a ParamsBean whose "data"
     * array is parsed into ExtraBean entries.
     */
    private ArrayList<OptionsBean.ParamsBean> parseParamsBeanList(JSONArray jsonArray){
        if (jsonArray == null) {
            return null;
        }

        JSONObject json;
        ArrayList<OptionsBean.ParamsBean> list = new ArrayList<OptionsBean.ParamsBean>();

        for (int i = 0; i < jsonArray.length(); i++) {
            json = jsonArray.optJSONObject(i);
            OptionsBean.ParamsBean item = new OptionsBean.ParamsBean();
            item.param = json.optString("param");
            item.title = json.optString("title");
            item.type = json.optString("type");
            // A missing "isRequired" reads as false and a missing "maxNum" as 0.
            item.isRequired = json.optBoolean("isRequired");
            item.maxNum = json.optInt("maxNum");
            item.defaultValue = json.optString("defaultValue");

            JSONArray array = json.optJSONArray("data");
            item.list = parseExtraBeanList(array);

            list.add(item);
        }
        return list;
    }



    /**
     * Returns null for a null array; elements that are not objects are skipped, so the result can
     * be shorter than the input, for example 3 elements with one string give 2 entries.
     */
    private ArrayList<ExtraBean> parseExtraBeanList(JSONArray jsonArray){
        if (jsonArray == null) {
            return null;
        }

        JSONObject json;
        ArrayList<ExtraBean> list = new ArrayList<ExtraBean>();
        for (int i = 0; i < jsonArray.length(); i++) {
            json = jsonArray.optJSONObject(i);
            if (json != null) {
                ExtraBean item = new ExtraBean();
                item.type = json.optString("type");
                item.param = json.optString("param");
                item.title = json.optString("title");
                item.defaultValue = json.optString("defaultValue");
                item.isRequired = json.optBoolean("isRequired");
                item.maxNum = json.optInt("maxNum");

                JSONArray array = json.optJSONArray("list");
                // item.list stays null when "list" is missing; each choice's "value" defaults to 0
                // through optInt.
                if (array != null) {
                    ArrayList<OptionsBean.ParamsBean.ItemBean> listItem = new ArrayList<OptionsBean.ParamsBean.ItemBean>();
                    JSONObject temp = null;
                    for (int j = 0; j < array.length(); j++) {
                        temp = array.optJSONObject(j);
                        if (temp != null) {
                            OptionsBean.ParamsBean.ItemBean extra = new OptionsBean.ParamsBean.ItemBean();
                            extra.showText = temp.optString("showText");
                            extra.value = temp.optInt("value");

                            listItem.add(extra);
                        }
                    }

                    item.list = listItem;
                }
                list.add(item);
            }
        }
        return list;
    }

    /**
     * 解析继续上课时间 option
     */
    private OptionsBean.ContinusClassBean parseContinusBean(JSONObject continusClassJson) {
        if (continusClassJson == null) {
            return null;
        }
        OptionsBean.ContinusClassBean continusClass = new OptionsBean.ContinusClassBean();
        JSONObject json;
        continusClass.setParam(continusClassJson.optString("param"));
        if (continusClass.getList() == null) {
            continusClass.setList(new ArrayList<OptionsBean.ContinusClassBean.ContinusOptionBean>());
        }
        JSONArray array = continusClassJson.optJSONArray("list");
        if (array == null || array.length() <= 0) {
            return continusClass;
        }
        for (int i = 0; i < array.length(); i++) {
            json = array.optJSONObject(i);
            // Non-object elements are skipped; "childOptions" is kept as a raw string and is not
            // parsed further.
            if (json == null) {
                continue;
            }
            OptionsBean.ContinusClassBean.ContinusOptionBean continusOption = new OptionsBean.ContinusClassBean.ContinusOptionBean();
            continusOption.showText = json.optString("showText");
            continusOption.selectText = json.optString("selectText");
            continusOption.value = json.optInt("value");
            continusOption.childOptions = json.optString("childOptions");
            continusClass.getList().add(continusOption);
        }
        return continusClass;
    }


    /**
     * Every field is null until parseRes finds an "options" object; continusClass can stay null
     * even then.
     */
    public static class OptionsBean {
        public String teaId;
        public String teaName;
        public String teaPic;
        public String showText;
        public ContinusClassBean continusClass;

        public List<ParamsBean> paramsStop;

        public List<ParamsBean> paramsContinue;

        public static class ParamsBean {
            public String type;
            public String param;
            public String title;
            public String defaultValue;
            public boolean isRequired;
            public int maxNum;
            public List<ExtraBean> list;

            public static class ItemBean{
                public String showText;
                public int value;
            }
        }

        public static class ContinusClassBean {
            public String param;
            public List<ContinusOptionBean> list;

            public String getParam() {
                return param;
            }

            public void setParam(String param) {
                this.param = param;
            }

            public List<ContinusOptionBean> getList() {
                return list;
            }

            public void setList(List<ContinusOptionBean> list) {
                this.list = list;
            }

            public static class ContinusOptionBean {
                public String showText;
                public String selectText;
                public int value;
                public String childOptions;
            }
        }
    }

    /**
     * Has the same scalar fields as ParamsBean, but its list holds ItemBean choices directly and
     * not further ExtraBean entries.
     */
    public static class ExtraBean{
        public String type;
        public String param;
        public String title;
        public String defaultValue;
        public boolean isRequired;
        public int maxNum;
        public List<OptionsBean.ParamsBean.ItemBean> list;
    }
}
