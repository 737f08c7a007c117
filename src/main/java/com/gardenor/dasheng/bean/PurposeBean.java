/*
 * Parses a two-level JSON study-purpose tree into PurposeBean and PurposeItemBean objects, keeping
 * only recognised ids and giving each kept item a local drawable. parseRes reads the top level,
 * keeps items whose id is 1 or 2, and sets their bg from PURPOSE_DRAWABLE. PurposeItemBean.parse
 * runs for each top-level item and builds its children bean, keeping the six occupation ids and
 * setting both bg and icon. Children come from parseChild, which reads only id and text, so the
 * tree ends at the second level.
 */
package com.gardenor.dasheng.bean;

import android.util.SparseArray;

import com.gardenor.dasheng.R;
import com.gardenor.dasheng.network.ParsableRes;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * 学习目的.
 */

public class PurposeBean implements ParsableRes, Serializable {

    public String title;

    public List<PurposeItemBean> list;

    /**
     * Keys 1 and 2 are the same values as TYPE_CHIlD and TYPE_ADULT and are the only ids the outer
     * checkIdIfSupport accepts, so all three must change together.
     */
    private static final SparseArray<Integer> PURPOSE_DRAWABLE = new SparseArray<Integer>();

    static {
        PURPOSE_DRAWABLE.put(1, R.drawable.purpose_child);
        PURPOSE_DRAWABLE.put(2, R.drawable.purpose_adult);
    }

    public static final int TYPE_CHIlD = 1;
    public static final int TYPE_ADULT = 2;

    @Override
    public void parseRes(JSONObject json) throws JSONException {
        title = json.optString("title");
        JSONArray listArr = json.optJSONArray("list");
        // A missing "list" gives len 0, so the loop is skipped and list stays null.
        int len = listArr == null ? 0 : listArr.length();
        for (int i = 0; i < len; i++) {
            // The list is created on the first element, so a non-empty array whose items are all
            // filtered out yields an empty list, not null.
            if (list == null) {
                list = new ArrayList<PurposeItemBean>(len);
            }
            // getJSONObject throws JSONException for a non-object entry, which ends the parse with
            // the earlier items already added.
            JSONObject obj = listArr.getJSONObject(i);
            // An item with no "children" object gets children with an empty title and a null
            // list.
            PurposeItemBean e = PurposeItemBean.parse(obj);
            int id = e.id;
            // This resolves to the outer check, which accepts only 1 and 2; an item with id 7, for
            // example, is parsed along with its children but then dropped.
            if (checkIdIfSupport(id)) {
                // 为不同的id设置drawable
                e.bg = PURPOSE_DRAWABLE.get(id, 0);
                list.add(e);
            }
        }
    }

    public static class PurposeItemBean implements Serializable {

        public String text; // 内容

        /**
         * optInt gives 0 for a missing or non-numeric id, and no supported id at either level is
         * 0, so such items are filtered out.
         */
        public int id;
        public static final int ID_CHILD = 7;
        
        public static final int ID_UNIVERSITY = 2; // 大学生
        public static final int ID_WORK = 1; // 工作

        public static final int ID_PRIMARY = 4; // 小学
        public static final int ID_JUNIOR = 6; // 初中
        public static final int ID_HIGH = 5; // 高中

        public PurposeBean children; // 子项

        public int bg; // 学习目的背景, 本地设置

        private static final SparseArray<Integer> BG_OCCUP_DRAWABLE = new SparseArray<Integer>(); // 根据职业id提供相应的背景图片

        static {
            BG_OCCUP_DRAWABLE.put(ID_CHILD, R.drawable.img_child);
            BG_OCCUP_DRAWABLE.put(ID_PRIMARY, R.drawable.img_primary);
            BG_OCCUP_DRAWABLE.put(ID_JUNIOR, R.drawable.img_junior);
            BG_OCCUP_DRAWABLE.put(ID_HIGH, R.drawable.img_high);
            BG_OCCUP_DRAWABLE.put(ID_UNIVERSITY, R.drawable.img_university);
            BG_OCCUP_DRAWABLE.put(ID_WORK, R.drawable.img_work);
        }
        
        /**
         * Set only for child items; top-level items keep 0.
         */
        public int icon; // 下拉图标
        
        private static final SparseArray<Integer> ICON_OCCUP_DRAWABLE = new SparseArray<Integer>(); // 按照职业id提供相应的下拉图标
        
        static {
            ICON_OCCUP_DRAWABLE.put(ID_CHILD, R.drawable.icon_child);
            ICON_OCCUP_DRAWABLE.put(ID_PRIMARY, R.drawable.icon_primary);
            ICON_OCCUP_DRAWABLE.put(ID_JUNIOR, R.drawable.icon_junior);
            ICON_OCCUP_DRAWABLE.put(ID_HIGH, R.drawable.icon_high);
            ICON_OCCUP_DRAWABLE.put(ID_UNIVERSITY, R.drawable.icon_university);
            ICON_OCCUP_DRAWABLE.put(ID_WORK, R.drawable.icon_work);
        }

        public static PurposeItemBean parse(JSONObject json) throws JSONException {
            PurposeItemBean e = new PurposeItemBean();
            e.id = json.optInt("id");
            e.text = json.optString("text");
            JSONObject childrenObj = json.optJSONObject("children");
            if (childrenObj == null) {
                childrenObj = new JSONObject();
            }
            PurposeBean children = new PurposeBean();
            children.title = childrenObj.optString("title");
            JSONArray childrenArr = childrenObj.optJSONArray("list");
            int childrenLen = childrenArr == null ? 0 : childrenArr.length();
            for (int i = 0; i < childrenLen; i++) {
                if (children.list == null) {
                    children.list = new ArrayList<PurposeBean.PurposeItemBean>(childrenLen);
                }
                PurposeBean.PurposeItemBean childE = parseChild(childrenArr.getJSONObject(i));
                // Inside the nested class this resolves to its own check of the six occupation
                // ids; for example, id 4 is kept and gets img_primary and icon_primary.
                if (checkIdIfSupport(childE.id)) {
                    int childId = childE.id;
                    childE.bg = BG_OCCUP_DRAWABLE.get(childId, 0);
                    childE.icon = ICON_OCCUP_DRAWABLE.get(childId, 0);
                    children.list.add(childE);
                }
            }
            e.children = children;
            return e;
        }

        /**
         * Leaves bg, icon and children at their defaults; parse fills in bg and icon after
         * filtering.
         */
        public static PurposeItemBean parseChild(JSONObject json) {
            PurposeItemBean e = new PurposeItemBean();
            e.id = json.optInt("id");
            e.text = json.optString("text");
            return e;
        }
        
        /**
         * Accepts the same six ids used as keys in both drawable tables, so every kept child finds
         * an entry in each table.
         */
        private static boolean checkIdIfSupport(int id) {
            return id == ID_CHILD
                    || id == ID_PRIMARY
                    || id == ID_JUNIOR
                    || id == ID_HIGH
                    || id == ID_UNIVERSITY
                    || id == ID_WORK;
        }
    }
    
    /**
     * Accepts only the top-level type ids, matching the keys of PURPOSE_DRAWABLE.
     */
    private static boolean checkIdIfSupport(int id) {
        return id == TYPE_ADULT || id == TYPE_CHIlD;
    }
}
