/*
 * RecyclerView adapter that shows picture thumbnails and, when adding is enabled, one trailing
 * cell that asks for a new picture. The item count is the picture count plus that add cell, capped
 * at maxPicCount, so the add cell disappears once pictures fill the cap. Each cell shows a URL
 * through ImageLoader, a local bitmap or a camera icon. Clicks reach an OnItemClickListener as
 * either selectPicture or showPicture. addPicture and deletePictureItem change the adapter's
 * private list and send the matching insert, change or remove notifications.
 */
package com.milavan.ntms.app.zyb.adapter;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.milavan.ntms.app.zyb.R;
import com.milavan.ntms.lib.widget.shortcut.IShortcutKey;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class PictureAdapter extends RecyclerView.Adapter<PictureAdapter.ViewHolder> {


    /**
     * 最多放，个照片
     */
    public int maxPicCount = 3;
    /**
     * 图片url/bitmap或者资源
     */
    private ArrayList<PictureItem> mData;

    private OnItemClickListener mOnItemClickListener;

    /**
     * Width and height in pixels forced onto every cell's image view in ViewHolder.
     */
    private int mImageSize;


    /**
     * When false there is no add cell and every position maps to a picture.
     */
    private boolean enableAdd;

    /**
     * Shared ImageLoader options: memory and disk caching, with the loading icon shown until a URL
     * image arrives.
     */
    DisplayImageOptions dop;

    /**
     * The maxCount overloads set maxPicCount after the chained constructor runs, so the given cap
     * replaces the default of 3.
     */
    public PictureAdapter(int imageSize, ArrayList<PictureItem> data, int maxCount, boolean enableAdd) {
        this(imageSize, data, enableAdd);
        maxPicCount = maxCount;
    }

    public PictureAdapter(int imageSize, ArrayList<PictureItem> data, int maxCount) {
        this(imageSize, data, true);
        maxPicCount = maxCount;
    }

    public PictureAdapter(int imageSize, ArrayList<PictureItem> data, boolean enableAdd) {
        // The list is copied, so later adds or removals on the caller's list don't reach the
        // adapter, though the items themselves are shared; a null list starts the adapter empty.
        if (data == null) {
            mData = new ArrayList<>();
        } else {
            mData = new ArrayList<>(data);
        }
        this.enableAdd = enableAdd;
        this.mImageSize = imageSize;
        dop = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .showImageOnLoading(R.drawable.icon_loading).build();
    }

    public PictureAdapter(int imageSize, ArrayList<PictureItem> data) {
        this(imageSize, data, true);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_item_picture_select, null);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        // The add cell is the last position while pictures are below the cap. It clears the
        // background and turns on the F2 shortcut if the cell view supports shortcuts.
        if (enableAdd && isAddPicturePosition(position)) { //显示为添加图片按钮
            holder.itemView.setBackgroundDrawable(null);
            holder.imageView.setImageResource(R.drawable.icon_take_photo2);
            holder.imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            if( holder.itemView instanceof IShortcutKey ){
                IShortcutKey shorts = (IShortcutKey) holder.itemView;
                shorts.setShortcutEnable(true);
                shorts.setShortcutKeyCode(KeyEvent.KEYCODE_F2);

            }
        } else {  //显示图片

            PictureItem item = this.mData.get(position);

            // A non-empty URL wins over a bitmap. With neither a URL nor a usable bitmap (null or
            // recycled), the camera icon stands in.
            if( !TextUtils.isEmpty( item.imgUrl )) {
                ImageLoader.getInstance().displayImage(item.imgUrl, holder.imageView, dop);
            }else if( item.bitmap == null || item.bitmap.isRecycled()){

                holder.imageView.setImageResource(R.drawable.icon_take_photo2);
                holder.imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            }else if( item.bitmap != null ){
                holder.imageView.setImageBitmap(item.bitmap);
                holder.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }

            // Picture cells switch the shortcut off so that a holder that once served as the add
            // cell doesn't keep F2 after being rebound.
            if( holder.itemView instanceof IShortcutKey ) {
                IShortcutKey shorts = (IShortcutKey) holder.itemView;
                shorts.setShortcutEnable(false);
            }
        }
    }

    @Override
    public int getItemCount() {
        // Example with maxPicCount 3 and adding enabled: 0 pictures give 1 cell, and 2 pictures
        // give 3 cells, the third being the add cell. 3 pictures give min(3, 4) = 3 cells with no
        // add cell. Pictures beyond the cap are not shown.
        int showInputImg = enableAdd ? 1 : 0;
        return Math.min(maxPicCount, mData.size() + showInputImg);
    }

    private boolean isLastOne(int pos) {
        return getItemCount() == pos + 1;
    }

    private boolean isAddPicturePosition(int pos) {
        // True only for the last position while at least one more picture fits; with 3 of 3
        // pictures the last cell is a picture.
        return isLastOne(pos) && maxPicCount - this.mData.size() >= 1;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    /**
     * 获取当前图片数量
     */
    public int getBitmapCount() {
        return mData.size();
    }

    /**
     * 获取最大的图片数量
     */
    public int getMaxPictureCount() {
        return maxPicCount;
    }

    /**
     * 获取图片列表
     */
    public ArrayList<PictureItem> getPictureList() {
        // Returns the adapter's own list, not a copy, so changes made through it skip the
        // notifications and the caller must notify the adapter itself.
        return mData;
    }

    /**
     * The index is taken before removal because notifyItemRemoved needs it. For duplicates,
     * indexOf and remove both act on the first match. Going from maxPicCount pictures to one
     * fewer brings the add cell back at the end, so it is inserted there.
     */
    public boolean deletePictureItem(PictureItem item) {
        boolean ret = false;
        if (mData.contains(item)) {
            int pos = mData.indexOf(item);
            ret = mData.remove(item);
            if (ret) {
                notifyItemRemoved(pos);
                if (enableAdd && mData.size() == maxPicCount - 1) {
                    notifyItemInserted(mData.size());
                }
            }
        }
        return ret;
    }

    public void addPicture(PictureItem item) {
        // Items without a bitmap are ignored, even if they carry a URL.
        if (item == null || item.bitmap == null) {
            return;
        }

        this.mData.add(item);
        // Below the cap, the new picture takes the add cell's old position and the add cell moves
        // down, so that position is inserted. Reaching the cap, e.g. going from 2 to 3 pictures
        // with a cap of 3, keeps the count at 3. The last cell turns from add cell into picture,
        // so it is only changed.
        if (mData.size() < maxPicCount) {
            this.notifyItemInserted(this.mData.size() - 1);
        } else {
            this.notifyItemChanged(this.mData.size() - 1);
        }
    }

    @Override
    public void onViewRecycled(ViewHolder holder) {
        super.onViewRecycled(holder);
        // Clearing the drawable makes the image view drop the image it showed;
        // onViewDetachedFromWindow does the same when a cell leaves the window.
        holder.imageView.setImageDrawable(null);
    }

    @Override
    public void onViewDetachedFromWindow(ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        holder.imageView.setImageDrawable(null);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        ImageView imageView;

        public ViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.iv_image);

            // The cast requires iv_image to sit directly inside a FrameLayout in
            // layout_item_picture_select.
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) imageView.getLayoutParams();

            params.width = mImageSize;
            params.height = mImageSize;

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The layout position is read at click time, so the cell's current place
                    // decides the action rather than the place it was bound at.
                    int pos = ViewHolder.this.getLayoutPosition();

                    if (enableAdd && isAddPicturePosition(pos)) {
                        if (mOnItemClickListener != null) {
                            mOnItemClickListener.selectPicture();
                        }
                    } else {
                        if (mOnItemClickListener != null) {
                            // For an item shown only from a URL the bitmap passed on can be null.
                            mOnItemClickListener.showPicture(pos, mData.get(pos).bitmap);
                        }
                    }
                }
            });
        }
    }


    /**
     * Callback for cell clicks: selectPicture for the add cell, and showPicture with the position
     * and the item's bitmap for a picture cell.
     */
    public interface OnItemClickListener {

        void showPicture(int pos, Bitmap bitmap);

        void selectPicture();
    }

    /**
     * writeToParcel and the Parcel constructor must keep the same field order.
     */
    public static class PictureItem implements Parcelable {

        public PictureItem() {
        }

        /**
         * 预览
         */
        Bitmap bitmap;

        /**
         * 上传文件路径
         */
        String uploadFilePath;


        /**
         * 原图
         */
        String originFilePath;

        /**
         * 储存的对象名
         */
        String objectName;

        /**
         * Remote image address; when non-empty it takes precedence over bitmap in
         * onBindViewHolder.
         */
        String imgUrl;

        public PictureItem(Bitmap bitmap, String uploadFilePath, String originFilePath) {
            this.bitmap = bitmap;
            this.uploadFilePath = uploadFilePath;
            this.originFilePath = originFilePath;
        }

        public Bitmap getBitmap() {
            return bitmap;
        }

        public void setBitmap(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        public String getUploadFilePath() {
            return uploadFilePath;
        }

        public void setUploadFilePath(String uploadFilePath) {
            this.uploadFilePath = uploadFilePath;
        }

        public String getOriginFilePath() {
            return originFilePath;
        }

        public void setOriginFilePath(String originFilePath) {
            this.originFilePath = originFilePath;
        }

        public String getObjectName() {
            return objectName;
        }

        public void setObjectName(String objectName) {
            this.objectName = objectName;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The bitmap goes first and is read back with Bitmap's class loader; writeParcelable
            // records a null bitmap as null.
            dest.writeParcelable(this.bitmap, flags);
            dest.writeString(this.uploadFilePath);
            dest.writeString(this.originFilePath);
            dest.writeString(this.objectName);
            dest.writeString(this.imgUrl);
        }

        protected PictureItem(Parcel in) {
            this.bitmap = in.readParcelable(Bitmap.class.getClassLoader());
            this.uploadFilePath = in.readString();
            this.originFilePath = in.readString();
            this.objectName = in.readString();
            this.imgUrl = in.readString();
        }

        public static final Parcelable.Creator<PictureItem> CREATOR = new Parcelable.Creator<PictureItem>() {
            @Override
            public PictureItem createFromParcel(Parcel source) {
                return new PictureItem(source);
            }

            @Override
            public PictureItem[] newArray(int size) {
                return new PictureItem[size];
            }
        };
    }
}
