/*
 * Turns a server response into a SchoolBean holding module entries, ad entries and a list of open
 * classes. The static parse method handles the whole response, including its status code, while
 * ResourceModel.parseRes fills an existing model from the "res" object alone. Both read "modules",
 * then "ad", then "openClass" in the same order. The two paths differ in detail: parse skips null
 * module items and leaves the module and ad lists null when nothing was added, while parseRes
 * always creates both lists and also reads each module's type and link.
 */
package com.gardenor.dasheng.community.data;

import com.gardenor.dasheng.bean.AdExtendBean;
import com.gardenor.dasheng.bean.OpenClassBean;
import com.gardenor.dasheng.bean.OpenClassListItemBean;
import com.gardenor.dasheng.network.ParsableRes;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SchoolBean {

    public static SchoolBean parse(JSONObject object) throws JSONException {
        SchoolBean bean = new SchoolBean();
        
        // A missing "code" defaults to "4", so only an explicit "1" leads to parsing; any other
        // code returns null below.
        bean.code = object.optString("code","4");
        if(bean.code.equals("1")){//成功
            // res is created before any array is read, so a successful bean always has a non-null
            // res even when every array is absent.
            if(bean.res == null)
                bean.res = new ResourceModel();
            JSONObject ress = object.optJSONObject("res");
            if(ress != null){
                JSONArray modules = ress.optJSONArray("modules");
                // When the array is missing, count stays 0 and the loop does not run.
                int count = 0;
                if(modules != null){
                    count = modules.length();
                }
                for(int i = 0;i<count;i++){
                    JSONObject item = modules.optJSONObject(i);
                    
                    if(item == null){
                        continue;
                    }
                    if(bean.res == null)
                        bean.res = new ResourceModel();
                    // The list is created on the first non-null item, so modules stays null when
                    // the array is absent, empty or holds only nulls.
                    if(bean.res.modules == null)
                        bean.res.modules = new LinkedList<ModuleInfoBean>();
                        
                    ModuleInfoBean module = new ModuleInfoBean();
                    module.id = item.optString("id");
                    module.title = item.optString("title");
                    module.number = item.optString("number");
                    module.pic = item.optString("pic");
                    bean.res.modules.add(module);
                }
                JSONArray adArray = ress.optJSONArray("ad");
                count = 0;
                if(adArray != null){
                    count = adArray.length();
                }
                for(int i = 0;i<count;i++){
                    JSONObject adObject = adArray.optJSONObject(i);
                    
                    if(adObject ==null)
                        continue;
                    if(bean.res == null)
                        bean.res = new ResourceModel();
                    // Same lazy creation as modules: ad stays null if no ad object was added.
                    if(bean.res.ad == null)
                        bean.res.ad = new LinkedList<AdExtendBean>();
                        
                    // Each ad object is converted by AdExtendBean.parse.
                    bean.res.ad.add(AdExtendBean.parse(adObject));
                }
                JSONObject openClass = ress.optJSONObject("openClass");//上课公开课
                // openClass is always created, with an empty list and totalPage left at its
                // default of 0, even when the response has no "openClass" object.
                bean.res.openClass = new OpenClassListItemBean();
                // adArray is reused for the class list and must be reset first; otherwise, with no
                // "openClass" object, the ad entries would be parsed again as classes.
                adArray = null;
                if(openClass!=null){
                    // optInt yields 0 when "totalPage" is missing.
                    bean.res.openClass.totalPage = (openClass.optInt("totalPage"));
                    adArray = openClass.optJSONArray("list");
                }
                bean.res.openClass.list = new LinkedList<OpenClassBean>();
                count = 0;
                if(adArray != null){
                    count = adArray.length();
                }
                for(int i = 0;i<count;i++){
                    JSONObject adObject = adArray.optJSONObject(i);
                    
                    if(adObject ==null)
                        continue;
                        
                    OpenClassBean classBean = new OpenClassBean();
                    classBean.parseOtherInfo(adObject);
                    bean.res.openClass.list.add(classBean);
                }
                return bean;
            }
        }
        
        // Reached when the code is not "1" or when "res" is missing.
        return null;
    }
    public String code;
    public ResourceModel res;

    public static class ResourceModel implements ParsableRes {
        public List<ModuleInfoBean> modules;
        public List<AdExtendBean> ad;
        public String remindMsg;
        public OpenClassListItemBean openClass;
        public String lastTime;

        @Override
        public void parseRes(JSONObject resObject) throws JSONException {
            JSONArray modulesObject = resObject.optJSONArray("modules");
            int moduleCount = 0;
            if (modulesObject != null) {
                moduleCount = modulesObject.length();
            }
            // modules is only created when null, so a second call appends to the modules from the
            // first call.
            if (modules == null) {
                modules = new ArrayList<>();
            }
            for (int i = 0; i < moduleCount; i++) {
                JSONObject moduleObject = modulesObject.optJSONObject(i);
                ModuleInfoBean module = new ModuleInfoBean();
                module.id = moduleObject.optString("id");
                module.title = moduleObject.optString("title");
                module.number = moduleObject.optString("number");
                module.pic = moduleObject.optString("pic");
                // A missing type defaults to "bbs" and a missing link defaults to an empty string.
                module.type = moduleObject.optString("type", "bbs");
                module.linkUrl = moduleObject.optString("linkUrl", "");
                modules.add(module);
            }
            JSONArray adsObject = resObject.optJSONArray("ad");
            int adCount = 0;
            if (adsObject != null) {
                adCount = adsObject.length();
            }
            // ad is replaced on each call, unlike modules, so earlier ads are dropped.
            ad = new ArrayList<>();
            for (int i = 0; i < adCount; i++) {
                JSONObject adObject = adsObject.optJSONObject(i);
                if (adObject == null) {
                    continue;
                }
                AdExtendBean adBean = AdExtendBean.parse(adObject);
                ad.add(adBean);
            }

            JSONObject openClassObject = resObject.optJSONObject("openClass");//上课公开课

            openClass = new OpenClassListItemBean();
            // Reset so that ad entries are not parsed as classes when "openClass" is absent.
            adsObject = null;
            if (openClassObject != null) {
                openClass.totalPage = (openClassObject.optInt("totalPage"));
                adsObject = openClassObject.optJSONArray("list");
            }
            openClass.list = new LinkedList<OpenClassBean>();
            int count = 0;
            if (adsObject != null) {
                count = adsObject.length();
            }
            for (int i = 0; i < count; i++) {
                JSONObject adObject = adsObject.optJSONObject(i);

                if (adObject == null)
                    continue;

                OpenClassBean classBean = new OpenClassBean();
                classBean.parseOtherInfo(adObject);
                openClass.list.add(classBean);
            }
        }
    }
}
