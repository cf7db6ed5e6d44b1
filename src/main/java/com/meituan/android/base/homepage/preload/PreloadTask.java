/*
 * One preload job: a key, whether it targets a page or a module, and the getter that produces its
 * call.
 */
package com.meituan.android.base.homepage.preload;

public class PreloadTask<T>{
    public static final int TYPE_PAGE=1;
    public static final int TYPE_MODULE=2;

    /**
     * page的时候表示预加载页面;module的时候表示预加载模块
     */
    public int type=TYPE_PAGE;

    /**
     *预加载的页面或者模块的唯一标记
     */
    public String key;


    /**
     * 具体请求
     */
    public PreloadGetter<T> fetcher;

    public PreloadTask() {
    }

    public PreloadTask(String key, int type, PreloadGetter<T> fetcher) {
        this.key=key;
        // Any type other than the two constants falls back to page; for example, 0 or 3 becomes
        // TYPE_PAGE.
        if(type==TYPE_PAGE||type==TYPE_MODULE){
            this.type=type;
        }else
        {
            this.type=TYPE_PAGE;
        }
        this.fetcher=fetcher;
    }

    /**
     * Leaves type at its default, TYPE_PAGE.
     */
    public PreloadTask(String key,PreloadGetter<T> fetcher) {
        this.key=key;
        this.fetcher=fetcher;
    }
}
