/*
 * Fills view fields of an Activity or support Fragment and attaches click, long-click, item-click
 * and item-long-click listeners, all through reflection. A constructor records which object owns
 * the fields and loads the app's R$id class once into a static field that every instance shares.
 * startInject then walks the owner's declared fields. For each field it takes a view id either
 * from the ViewInject annotation or by mapping the field to an R.id constant name. It looks the
 * view up, writes it into the field and asks setEventListener which callbacks to attach. Each
 * listener calls one of the static invoke methods, which find the named handler method on the
 * owner and call it. Only views that can be found at the moment startInject runs are injected.
 */
package com.gardenor.afast.activity.ingect;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.gardenor.afast.ui.countly.Countable;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 功能描述: 实现 findViewById ,setOnClickListener 的注入
 * 
 */
public class ViewInjectHelper {
    /**
     * Shared by all instances and set by the first successful lookup; later helpers reuse it even
     * if their context reports another package name.
     */
    private static Class<?> idClass;

    /**
     * A non-null mActivity selects Activity mode in findViewById, getHandler, getValue and
     * setValue; otherwise mFragment and mRootView are used.
     */
    private Context mContext;
    private Fragment mFragment;
    private Activity mActivity;
    private View mRootView;

    /**
     * Supplies the R.id name for a field and the conventional callback method names used when the
     * annotation gives none.
     */
    private InjectMapping mMapping;

    /**
     * 用于 Activity 注入
     * @param activity
     */
    public ViewInjectHelper(Activity activity) {
        this(activity, new EqualInjectMapping());
    }

    /**
     * 用于 Activity 注入
     * @param activity
     * @param mapping 用于指定Java字段名称与布局文件中View的id的映射关系
     */
    public ViewInjectHelper(Activity activity, InjectMapping mapping) {
        // Null is rejected here because the activity serves as the context, the view source and
        // the callback owner.
        if (activity == null) {
            throw new IllegalArgumentException("The activity can not be null");
        }

        this.mContext = activity;
        this.mActivity = activity;
        this.mMapping = mapping;

        // Must run after mContext is set, since getIdClass reads the package name from it.
        getIdClass();
    }

    /**
     * 用于 Fragment 注入
     * @param context
     * @param fragment
     * @param rootView 通过 LayoutInflater.inflate() 获得的根视图
     */
    public ViewInjectHelper(Context context, Fragment fragment, View rootView) {
        this(context, fragment, rootView, new EqualInjectMapping());
    }

    /**
     * 用于 Fragment 注入
     * @param context
     * @param fragment
     * @param rootView 通过 LayoutInflater.inflate() 获得的根视图
     * @param mapping 用于指定Java字段名称与布局文件中View的id的映射关系
     */
    public ViewInjectHelper(Context context, Fragment fragment, View rootView, InjectMapping mapping) {
        // Only the fragment is checked; context must also be non-null because getIdClass calls
        // getPackageName on it, and rootView is needed by findViewById.
        if (fragment == null) {
            throw new IllegalArgumentException("The fragment can not be null");
        }

        this.mContext = context;
        this.mFragment = fragment;
        this.mRootView = rootView;
        this.mMapping = mapping;

        getIdClass();
    }

    /**
     * 获取当前使用的项目的 R.id 类
     */
    private void getIdClass() {
        // Resolved once per process; if the class is not found the field stays null and the next
        // constructed helper tries again.
        if (idClass == null) {
            try {
                // For a package "com.example.app" this loads the nested class
                // "com.example.app.R$id", whose static int fields are the view ids.
                idClass = Class.forName(mContext.getPackageName() + ".R$id");
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 开始注入
     */
    public void startInject() {
        ViewInject viewInject = null;

        try {
            // getDeclaredFields returns only fields declared by the owner's own class, so
            // inherited fields are never injected.
            Class cls = getHandlerClass();
            Field[] fields = cls.getDeclaredFields();
            for (Field field : fields) {
                // Allows private fields to be read and written below.
                field.setAccessible(true);

                // 优先使用注解的配置（-2147483647 表示注解未指定 id）
                viewInject = field.getAnnotation(ViewInject.class);
                // An annotated id wins and is passed with a null idName, so the mapping later
                // builds method names without an id name.
                if (viewInject != null && viewInject.id() != -2147483647) {
                    inJectById(field, viewInject.id(), null);
                    continue;
                }

                // 在使用基于命名规范的映射配置
                String idName = mMapping.getIdNameByField(field);
                // Yields null when the mapped name has no R.id constant, which leaves the field
                // untouched with no listeners.
                Integer idValue = getIdValueByName(idName);
                if (idValue != null) {
                    inJectById(field, idValue, idName);
                    continue;
                }
            }
        } catch (Exception e) {
            // One exception ends the whole loop, so fields after the failing one are not injected.
            e.printStackTrace();
        }
    }

    private void inJectById(Field field, int idValue, String idName) throws IllegalArgumentException,
            IllegalAccessException {
        // If the id is not in the current layout, the method returns here: no assignment and no
        // listeners.
        View view = findViewById(idValue);
        if (view == null) {
            return;
        }

        // The check compares exact classes, so a field typed TextView that holds a Button counts
        // as a mismatch. The mismatch is only printed as a stack trace and the assignment below
        // still runs.
        if (field.getType() == View.class || field.getType() == view.getClass()) {
            // 类型一致，不作处理
        } else {
            try {
                throw new ViewInjectException("字段" + field.getName() + "的类型" + field.getType().getName()
                        + " 与布局文件配置的视图类型" + view.getClass().getName() + "不一致");
            } catch (ViewInjectException e) {
                e.printStackTrace();
            }
        }

        // 设置视图值
        setValue(field, view);
        // 设置点击回调接口
        setEventListener(field, view, idName);
    }

    /**
     * 设置点击监听器
     * @param field
     * @param view
     * @param idName
     */
    private void setEventListener(Field field, View view, String idName) {
        // For each of the four events an annotation name is used as given, while a conventional
        // name is kept only if the owner declares a method with the matching parameters.
        ViewInject viewInject = field.getAnnotation(ViewInject.class);
        String clickMethodName = null;
        String longClickMethodName = null;
        String itemClickMethodName = null;
        String itemLongClickMethodName = null;

        if (viewInject != null && !TextUtils.isEmpty(viewInject.click())) {
            // 优先使用注解提供的方法名称
            clickMethodName = viewInject.click();
        } else {
            // 根据配置的命名规范生成接口名称
            clickMethodName = mMapping.getClickMethodName(field, idName);
            // Click and long-click callbacks must take exactly one View parameter.
            if (!isExistMethod(clickMethodName, View.class)) {
                // 不存在此方法
                clickMethodName = null;
            }
        }

        if (viewInject != null && !TextUtils.isEmpty(viewInject.longClick())) {
            // 优先使用注解提供的方法名称
            longClickMethodName = viewInject.longClick();
        } else {
            // 根据配置的命名规范生成接口名称
            longClickMethodName = mMapping.getLongClickMethodName(field, idName);
            if (!isExistMethod(longClickMethodName, View.class)) {
                // 不存在此方法
                longClickMethodName = null;
            }
        }

        if (viewInject != null && !TextUtils.isEmpty(viewInject.itemClick())) {
            // 优先使用注解提供的方法名称
            itemClickMethodName = viewInject.itemClick();
        } else {
            // 根据配置的命名规范生成接口名称
            itemClickMethodName = mMapping.getItemClickMethodName(field, idName);
            // Item callbacks must take (AdapterView, View, int, long), the same order the list
            // passes to its listener.
            if (!isExistMethod(itemClickMethodName, AdapterView.class, View.class, int.class, long.class)) {
                // 不存在此方法
                itemClickMethodName = null;
            }
        }

        if (viewInject != null && !TextUtils.isEmpty(viewInject.itemLongClick())) {
            // 优先使用注解提供的方法名称
            itemLongClickMethodName = viewInject.itemLongClick();
        } else {
            // 根据配置的命名规范生成接口名称
            itemLongClickMethodName = mMapping.getItemLongClickMethodName(field, idName);
            if (!isExistMethod(itemLongClickMethodName, AdapterView.class, View.class, int.class, long.class)) {
                // 不存在此方法
                itemLongClickMethodName = null;
            }
        }

        // TextUtils.isEmpty treats null and "" alike, so a rejected conventional name installs
        // nothing.
        if (!TextUtils.isEmpty(clickMethodName)) {
            // view 的点击接口
            setViewClickListener(field, clickMethodName);
        }

        if (!TextUtils.isEmpty(longClickMethodName)) {
            // view 的长按接口
            setViewLongClickListener(field, longClickMethodName);
        }

        if (!TextUtils.isEmpty(itemClickMethodName)) {
            // list view 的item点击接口
            setViewItemClickListener(field, itemClickMethodName);
        }

        if (!TextUtils.isEmpty(itemLongClickMethodName)) {
            // list view的item长按接口
            setViewItemLongClickListener(field, itemLongClickMethodName);
        }
    }

    /**
     * ListView、GridView等列表视图的 Item 长按监听
     * @param field 视图字段
     * @param methodName 回调方法名称
     */
    private void setViewItemLongClickListener(Field field, final String methodName) {
        // Captured only for the error message if the callback cannot be found at event time.
        final String name = field.getName();

        // Reads the view back from the field after setValue; only AbsListView subclasses such as
        // ListView or GridView get item listeners.
        Object object = getValue(field);
        if (object != null && object instanceof AbsListView) {
            ((AbsListView) object).setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                    // The result of the handler method is returned as the consumed flag;
                    // getHandler is evaluated when the event fires.
                    return invokeItemLongClickMethod(name, getHandler(), methodName, parent, view, position, id);
                }
            });
        }
    }

    /**
     * ListView、GridView等列表视图的 item 点击监听
     * @param field 视图字段
     * @param methodName 回调方法名称
     */
    private void setViewItemClickListener(Field field, final String methodName) {
        // Same lookup as the long-press variant, but for a single tap on an item.
        final String name = field.getName();

        Object object = getValue(field);
        if (object != null && object instanceof AbsListView) {
            ((AbsListView) object).setOnItemClickListener(new AdapterView.OnItemClickListener() {

                // The callback's return value is discarded, since onItemClick returns void.
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // 点击的回调方法
                    invokeItemClickMethod(name, getHandler(), methodName, parent, view, position, id);
                }
            });
        }
    }

    /**
     * 判断某个方法是否存在
     * 
     * @param methodName
     */
    private boolean isExistMethod(String methodName, Class<?>... parameterTypes) {
        // Stays false when getDeclaredMethod throws, for example NoSuchMethodException or a null
        // methodName. Inherited methods are not found.
        boolean exist = false;

        try {
            Method method = getHandlerClass().getDeclaredMethod(methodName, parameterTypes);
            if (method != null) {
                exist = true;
            }
        } catch (Exception e) {
        }

        return exist;
    }

    /**
     * 设置 View 点击监听
     * @param field 视图字段
     * @param methodName 回调方法名称
     */
    private void setViewClickListener(Field field, final String methodName) {
        final String name = field.getName();

        // Countable views get a key of owner class simple name and field name, e.g. handler
        // MainActivity with field btnLogin gives "MainActivity_btnLogin".
        Object object = getValue(field);         												// 获得控件
        if (object != null && object instanceof View) {
        	if(object instanceof Countable) {
        		Countable cView = (Countable) object;
        		cView.setCountkey(getHandlerClass().getSimpleName() + "_" + field.getName());
        	}
            ((View) object).setOnClickListener(new View.OnClickListener() {

                // The clicked view is forwarded as the single argument of the handler method.
                @Override
                public void onClick(View view) {
                    // 点击的回调方法
                    invokeClickMethod(name, getHandler(), methodName, view);
                }

            });
        }
    }

    /**
     * 设置 View 长按监听
     */
    private void setViewLongClickListener(Field field, final String methodName) {
        // Mirrors setViewClickListener, including the Countable key, but installs a long-click
        // listener.
        final String name = field.getName();

        Object object = getValue(field);        // 获得控件
        if (object != null && object instanceof View) {
        	if(object instanceof Countable) {
        		Countable cView = (Countable) object;
        		cView.setCountkey(getHandlerClass().getSimpleName() + "_" + field.getName());
        	}
            ((View) object).setOnLongClickListener(new View.OnLongClickListener() {

                // The boolean result tells Android whether the long press was consumed.
                @Override
                public boolean onLongClick(View view) {
                    // 返回函数返回值
                    return invokeLongClickMethod(name, getHandler(), methodName, view);
                }
            });
        }
    }

    /**
     * 根据控件的名称获取 R.id 中对于的int值
     * @param idName 控件名称
     * @return
     */
    private Integer getIdValueByName(String idName) {
        Integer idValue = null;
        try {
            // Reads a static int constant, so null is passed as the instance. A missing field, a
            // null name or a null idClass throws, and the exception is swallowed, giving null.
            idValue = (Integer) idClass.getField(idName).get(null);
        } catch (Exception e) {
        }
        
        return idValue;
    }

    /**
     * 获得控件
     * @param id
     * @return
     */
    private View findViewById(int id) {
        // In Fragment mode the lookup depends on the inflated root view passed to the constructor.
        return mActivity != null ? mActivity.findViewById(id) : mRootView.findViewById(id);
    }

    /**
     * 获得控制类
     * @return
     */
    private Class getHandlerClass() {
        return getHandler().getClass();
    }

    /**
     * 获得控制对象
     * @return
     */
    final Object getHandler() {
        // The Activity takes precedence; the Fragment is used only when no Activity was given.
        return mActivity != null ? mActivity : mFragment;
    }

    private Object getValue(Field field) {
        Object value = null;
        try
        {
            // 获得控件的值
            value = (mActivity != null ? field.get(mActivity) : field.get(mFragment));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return value;
    }

    /**
     * Writes into whichever object getHandler would return, keeping field ownership consistent
     * with the callbacks.
     */
    private void setValue(Field field, View value) {
        try {
            if (mActivity != null) {
                field.set(mActivity, value);
            } else {
                field.set(mFragment, value);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 控件点击回调通用方法
     * @param viewName 控件名称
     * @param handler 回调句柄
     * @param methodName 方法名称
     * @param parameters 其它参数
     * @return
     */
    static Object invokeClickMethod(String viewName, Object handler, String methodName, Object... parameters) {
        // Unlike the long-click and item-click variants, handler is used without a null check.
        Object result = null;

        // 点击的回调方法
        Method method = null;
        try
        {
            // Looks up a method taking one View on the handler's own class, then calls it with the
            // varargs array as its arguments.
            method = handler.getClass().getDeclaredMethod(methodName, View.class);
            if (method != null) {
                method.setAccessible(true);
                result = method.invoke(handler, parameters);
                // 方法返回值
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        
        // method is still null only when the lookup threw, so a missing callback is reported by
        // printing a ViewInjectException.
        if (method == null) {
            try {
                throw new ViewInjectException("使用注解方式为控件" + viewName + "配置的click回调方法 " + methodName + "未找到");
            } catch (ViewInjectException e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    /**
     * 控件长按回调通用方法
     * @param viewName 控件名称
     * @param handler 回调句柄
     * @param methodName 方法名称
     * @param parameters 其它参数
     * @return
     */
    static boolean invokeLongClickMethod(String viewName, Object handler, String methodName, Object... parameters){
        boolean result = false;
        // With a null handler nothing is looked up and false is returned, so the long press counts
        // as not consumed.
        if (handler != null) {
            // 点击的回调方法
            Method method = null;
            try
            {
                method = handler.getClass().getDeclaredMethod(methodName, View.class);
                if (method != null) {
                    method.setAccessible(true);
                    Object object = method.invoke(handler, parameters);
                    if (object != null) {
                        // The value is parsed from its text. A Boolean true gives "true", which
                        // becomes true; any other text gives false.
                        result = Boolean.valueOf(object.toString());
                        // 方法返回值
                    }
                }
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
            
            if (method == null) {
                try {
                    throw new ViewInjectException("使用注解方式为控件" + viewName + "配置的longClick回调方法 " + methodName
                            + "未找到");
                } catch (ViewInjectException e) {
                    e.printStackTrace();
                }
            }
        }

        return result;
    }

    /**
     * ListView、GridView等列表视图的 item 点击回调通用方法
     * @param viewName 控件名称
     * @param handler 回调句柄
     * @param methodName 方法名称
     * @param parameters 其它参数
     * @return
     */
    static Object invokeItemClickMethod(String viewName, Object handler, String methodName, Object... parameters) {
        Object result = null;

        // A null handler returns null without reporting anything.
        if (handler != null) {
            // 点击的回调方法
            Method method = null;
            try
            {
                // The signature must match exactly, including primitive int and long, for
                // getDeclaredMethod to succeed.
                method = handler.getClass().getDeclaredMethod(methodName, AdapterView.class, View.class, int.class,
                        long.class);
                if (method != null) {
                    method.setAccessible(true);
                    result = method.invoke(handler, parameters);
                    // 方法返回值
                }
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
            
            if (method == null) {
                try {
                    throw new ViewInjectException("使用注解方式为控件" + viewName + "配置的itemClick回调方法 " + methodName
                            + "未找到");
                } catch (ViewInjectException e) {
                    e.printStackTrace();
                }
            }
        }

        return result;
    }

    /**
     * ListView、GridView等列表视图的 item 长按回调通用方法
     * @param viewName 控件名称
     * @param handler 回调句柄
     * @param methodName 方法名称
     * @param parameters 其它参数
     * @return
     */
    static boolean invokeItemLongClickMethod(String viewName, Object handler, String methodName, Object... parameters) {
        // No null check on handler here; the result defaults to false when the callback fails.
        boolean result = false;

        // 点击的回调方法
        Method method = null;
        try
        {
            method = handler.getClass().getDeclaredMethod(methodName, AdapterView.class, View.class, int.class,
                    long.class);
            if (method != null) {
                method.setAccessible(true);
                Object object = method.invoke(handler, parameters);
                // A void method makes invoke return null, which maps to false so the long press is
                // not consumed.
                result = (object == null ? false : Boolean.valueOf(object.toString()));
                // 方法返回值
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }

        // Reached with a null method only if getDeclaredMethod threw; the lookup failure is
        // printed and false is returned.
        if (method == null) {
            try {
                throw new ViewInjectException("使用注解方式为控件" + viewName + "配置的itemLongClick回调方法 " + methodName
                        + "未找到");
            } catch (ViewInjectException e) {
                e.printStackTrace();
            }
        }

        return result;
    }
}
