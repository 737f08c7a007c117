/*
 * Reads daily task progress from JSON: DailyTaskInfoBean.parse takes the overall counts and score,
 * then builds one Task per list entry. Task.parse drops entries whose type validate does not
 * accept, formats credit with a sign, and replaces an empty or "0" index with FINISH.
 * Task.parseWithDetail reads a task from a "desc" object and attaches TaskRecord entries from a
 * sibling "list". TaskRecord.parse formats its credit through the same Task.parseCredit.
 */
package com.gardenor.dasheng.bean;

import com.gardenor.afast.utils.StringUtil;
import com.gardenor.dasheng.util.DensityUtil;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DailyTaskInfoBean {
    // 任务完成进度
    public String complete = "";
    // 任务总数
    public String total = "";
    // 任务总分数
    public String score = "";

    /**
     * Task.parse stores this in index when the reply's index is empty or "0"; LATEST has that same
     * raw value "0".
     */
    public static final String FINISH = "-1";//任务已完成
    public static final String LATEST = "0";//无上一条记录
    /**
     * 体验课上课
     */
    public static final int TYPE_TIYAN_COMPLETE = 1;
    /**
     * 正式课上课
     */
    public static final int TYPE_HAVE_CLASS = 2;
    /**
     * 分享
     */
    public static final int TYPE_SHARE = 3;
    /**
     * 正式课续费
     */
    public static final int TYPE_CONTINUE_PAY = 4;
    /**
     * 推荐好友注册
     */
    public static final int TYPE_RECOMMEND_FRIEND = 5;
    /**
     * 正式课首次购买
     */
    public static final int TYPE_FIRST_PAY = 6;
    /**
     * 课程评价
     */
    public static final int TYPE_TEACHER_EVALUATION = 7;
    /**
     * 更换头像
     */
    public static final int TYPE_CHANGE_AVATAR = 11;
    /**
     * 精华帖
     */
    public static final int TYPE_JINGHUATIE = 12;

    /**
     * 积分惩罚
     */
    public static final int TYPE_PUNISHMENT = 21;

    /**
     * Null until parse runs; parse fills it with Task.parse, so records on these tasks stay null.
     */
    public List<Task> tasks = null;

    public static class Task {
        // 名称
        public String name = "";
        // 课程进度
        public String count;
        // 奖励积分
        public String credit = "";
        // 个人最大进度
        public String max;
        // 该任务类型
        public int type;
        // 2级入口的索引,为空或"0"时记为已完成
        public String index = "0";
        // 2级入口任务是否完成的标志,默认"n"
        public String done;
        // 微任务描述
        public String missonDescription = "";
        // 微任务获得积分
        public String missonCredit = "";
        /**
         * Filled only by parseWithDetail, and only when the task JSON has a "list" array.
         */
        public List<TaskRecord> records = null;

        /**
         * Returns null for a null object or a type that validate rejects; type is read first so a
         * rejected entry skips the remaining reads.
         */
        public static Task parse(JSONObject json) {
            if (json == null)
                return null;
            Task task = new Task();
            task.name = json.optString("title", "");
            task.type = DensityUtil.parseInt(json.optString("type", "0"), 1);
            if (!validate(task))
                return null;
            task.credit = parseCredit(json.optString("credit", ""));
            task.count = json.optString("count", "");
            task.max = json.optString("max", "");
            task.index = json.optString("index", "0");
            task.done = json.optString("done", "n");
            task.missonCredit= json.optString("mission_credit", "");
            task.missonDescription= json.optString("mission_desc", "");
            // After this, index is never empty or "0", so callers compare it against FINISH.
            if (StringUtil.isEmpty(task.index) || task.index.equals("0"))
                task.index = FINISH;
            return task;
        }

        /**
         * taskJo itself must be non-null; a missing "desc" object makes parse return null, and so
         * does this method.
         */
        public static Task parseWithDetail(JSONObject taskJo) {
            JSONObject json = taskJo.optJSONObject("desc");
            Task task = parse(json);
            if (task == null)
                return null;
            JSONArray listJa = taskJo.optJSONArray("list");
            if (listJa == null)
                return task;
            // Created even for an empty array, so records is non-null whenever "list" exists; null
            // or non-object items are skipped.
            task.records = new LinkedList<TaskRecord>();
            int len = listJa.length();
            JSONObject item;
            for (int i = 0; i < len; i++) {
                item = listJa.optJSONObject(i);
                if (item != null) {
                    TaskRecord record = TaskRecord.parse(item);
                    if (record != null)
                        task.records.add(record);
                }
            }
            return task;
        }

        /**
         * Accepts ten types: 1 through 7, 11, 12 and 21; a type such as 8 or 13 is rejected.
         */
        private static boolean validate(Task task) {
            if (task.type >= 1 && task.type <= 7)
                return true;
            if (task.type == TYPE_CHANGE_AVATAR || task.type == TYPE_JINGHUATIE || task.type == TYPE_PUNISHMENT)
                return true;
            return false;
        }

        /**
         * The result always carries an explicit sign for non-zero values: "5" gives "+5", "-3"
         * gives "-3", and 0 gives "0".
         */
        private static String parseCredit(String str) {
            int n = DensityUtil.parseInt(str, 0);
            if (n > 0)
                return "+" + n;
            if (n < 0)
                return "-" + Math.abs(n);
            return "0";
        }

        /**
         * Returns false only for types 11 and 1; every other type, including unvalidated ones,
         * reports true.
         */
        public static boolean hasSecondLevel(Task task) {
            if (task.type == TYPE_CHANGE_AVATAR || task.type == TYPE_TIYAN_COMPLETE)
                return false;
            return true;
        }

    }

    /**
     * 行为的详细记录
     */
    public static class TaskRecord {
        // 时间
        public String time = "";
        // 描述
        public String description = "";
        // 新的积分
        public String newScore = "";

        /**
         * Returns null only for null input; missing keys fall back to empty strings, and credit
         * gets the same sign formatting as Task.
         */
        public static TaskRecord parse(JSONObject json) {
            if (json == null)
                return null;
            TaskRecord tRecord = new TaskRecord();
            tRecord.time = json.optString("time", "");
            tRecord.newScore = Task.parseCredit(json.optString("credit", ""));
            tRecord.description = json.optString("title", "");
            return tRecord;
        }
    }

    /**
     * json must be non-null; counts are read first, yet a missing "list" makes the whole result
     * null.
     */
    public static DailyTaskInfoBean parse(JSONObject json) {
        DailyTaskInfoBean bean = new DailyTaskInfoBean();
        bean.complete = json.optString("done", "");
        bean.total = json.optString("all", "");
        bean.score = json.optString("credit", "");
        JSONArray listJa = json.optJSONArray("list");
        if (listJa == null)
            return null;

        JSONObject taskJo;
        Task task;
        bean.tasks = new LinkedList<Task>();
        for (int i = 0; i < listJa.length(); i++) {
            taskJo = listJa.optJSONObject(i);
            if (taskJo != null) {
                task = Task.parse(taskJo);
                if (task != null) {
                    bean.tasks.add(task);
                }
            }
        }

        return bean;
    }

}
