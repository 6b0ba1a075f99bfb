package com.cn.telnoza.szdt_v2.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Plain View with no drawing of its own; the constructors only pass through.
 */
public class RecordVideoWindow extends View {

    /**
     * 若用代码生成该View控件，就执行该法
     * @param context
     */
    public RecordVideoWindow(Context context) {
        super(context);
    }

    /**
     * 若是在xml文件中配置后，有必要写这个AttributeSet
     */
    public RecordVideoWindow(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecordVideoWindow(Context context, AttributeSet attrs, int style) {
        super(context, attrs, style);

    }
}
