/*
 * Inflates one item layout, tags its root with the holder so a recycled view yields the same
 * holder, and caches findViewById results per id in a SparseArray.
 */
package cyronor.tenx_steel.activitys.mine.album.utils;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cyronor.tenx_steel.utils.GlideUtil;

/**
 * CommonAdapter 的条目：缓存条目里查找过的控件，随条目视图一起复用
 */
public class ViewHolder {

    private final SparseArray<View> mViews = new SparseArray<>();
    private final View mConvertView;

    private ViewHolder(Context context, ViewGroup parent, int layoutId) {
        mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        // get() recovers the holder from this tag, so setting another tag on the root breaks its
        // cast.
        mConvertView.setTag(this);
    }

    /**
     * 复用的视图沿用它的 ViewHolder，否则新建一个
     */
    public static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId) {
        if (convertView == null) {
            return new ViewHolder(context, parent, layoutId);
        }
        // Assumes convertView was created here with the same layoutId; that holds when an adapter
        // uses a single item layout.
        return (ViewHolder) convertView.getTag();
    }

    public View getConvertView() {
        return mConvertView;
    }

    @SuppressWarnings("unchecked")
    public <V extends View> V getView(int viewId) {
        // Each id is searched once and then cached. An id not found caches null and is searched
        // again on the next call.
        View view = mViews.get(viewId);
        if (view == null) {
            view = mConvertView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        // Unchecked cast: a wrong target type at the call site fails with ClassCastException
        // there.
        return (V) view;
    }

    /**
     * 把本地图片（文件路径）显示到 ImageView
     */
    public ViewHolder setImageByUrl(int viewId, String path) {
        ImageView imageView = getView(viewId);
        // Returns this so calls can be chained.
        GlideUtil.displayimage(imageView.getContext(), path, imageView);
        return this;
    }
}
