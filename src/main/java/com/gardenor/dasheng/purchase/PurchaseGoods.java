/*
 * Holds one purchasable item parsed from a JSON object, with a short parser and a full parser.
 * parseBasic fills only name, prices and id. parseDetailed fills the display fields and, when
 * fromType is TYPE_MONTHLY, a list of at most three teachers. itemType and rank are never set by
 * the parsers, and toString prints text only when itemType is TYPE_PACKAGE.
 */
package com.gardenor.dasheng.purchase;

import com.gardenor.dasheng.bean.schedule.ScheduleListBean;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 购买套餐
 */
public class PurchaseGoods {
    /**
     * Type constants used as the fromType argument and as itemType values; only TYPE_MONTHLY and
     * TYPE_PACKAGE are checked in this class.
     */
    public static final int TYPE_SESSION = 0;

    public static final int TYPE_PACKAGE = 1;

    public static final int TYPE_SPECIAL = 2;

    public static final int TYPE_MONTHLY = 3;

    public String id;
    public String name;
    public boolean haveBought = false;
    public String lessonNum;
    public String price;
    public String discountPrice;
    public String pic;
    public String dateDesc;// 描述有效期
    public String originalPrice;// 套餐原始价格
    public String soldNum;
    /**
     * 教师专场高级导师列表
     */
    public List<ScheduleListBean.TeaInfo> teachers;

    /**
     * Fixed default label that neither parser changes.
     */
    public String moreText = "查看更多套餐";

    /**
     * A missing id becomes "0" and other missing keys become empty strings. fromType is not read
     * here.
     */
    public static PurchaseGoods parseBasic(int fromType, JSONObject json) {
        PurchaseGoods goods = new PurchaseGoods();
        goods.name = json.optString("name", "");
        goods.price = json.optString("price", "");
        goods.discountPrice = json.optString("discount_price", "");
        goods.id = json.optString("id", "0");
        return goods;
    }

    public static PurchaseGoods parseDetailed(int fromType, JSONObject json) {
        PurchaseGoods goods = new PurchaseGoods();
        goods.name = json.optString("name", "");
        // Only the string "1" counts as bought; a missing key defaults to "0" and gives false.
        goods.haveBought = json.optString("is_have_buy", "0").equals("1");
        goods.dateDesc = json.optString("date_desc", "");
        goods.pic = json.optString("pic", "");
        goods.id = json.optString("id", "0");
        // In this form the JSON "price" goes into originalPrice, so price stays null.
        goods.originalPrice = json.optString("price", "0");
        goods.discountPrice = json.optString("discount_price", "0");
        goods.soldNum = json.optString("selled_num", "0");
        goods.lessonNum = json.optString("lesson_num", "0次课");

        if (fromType == TYPE_MONTHLY) {
            goods.teachers = new LinkedList<>();
            JSONArray teaArray = json.optJSONArray("teachers");
            // A missing or non-array "teachers" value gives a length of 0, which leaves an empty
            // list rather than null.
            int len = teaArray == null ? 0 : teaArray.length();
            JSONObject temp;
            ScheduleListBean.TeaInfo teaInfo;
            for (int i = 0; i < len; i++) {
                temp = teaArray.optJSONObject(i);
                // Elements that are not JSON objects are skipped and do not count toward the
                // limit.
                if (temp != null) {
                    teaInfo = new ScheduleListBean.TeaInfo();
                    teaInfo.teachPic = temp.optString("teaPic");
                    teaInfo.teachId = temp.optString("teaId");
                    teaInfo.teachName = temp.optString("teaName");
                    goods.teachers.add(teaInfo);

                    // Example: five valid teacher objects give a list with only the first three.
                    if (goods.teachers.size() == 3) // 只显示3位
                        break;
                }
            }
        }

        return goods;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // Any itemType other than TYPE_PACKAGE falls through and returns an empty string.
        switch (itemType) {
            case TYPE_PACKAGE:// 仅展示套餐
                sb.append("title:").append(name);
                sb.append(",old:").append(price);
                sb.append(",new:").append(discountPrice);
                sb.append("id:").append(id);
                break;
        }
        return sb.toString();
    }

    public int itemType; // 对象类型
    public int rank; // 标识第几个

    private static int indexOfKind(String type) {
        return -1;
    }

    public static final int ACTION_NONE = 0;// 无事件
    public static final int ACTION_ORDER = 1;// 普通订单
    public static final int ACTION_SHOW_FEATURE = 2;// 套餐特点
}
