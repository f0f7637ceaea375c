/*
 * Supplies the home page gallery with one image per entry, building a new ImageView on every call
 * rather than reusing convertView. Entries with a URL are sized to a square a quarter of the
 * parent's width and loaded through AsyncImageLoader. Entries without a URL show the default
 * picture at its own size.
 */
package com.telvovan.adapter;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.telvovan.R;
import com.telvovan.activity.HomepageFragment;
import com.telvovan.data.HomeShoppingMallImg;
import com.telvovan.util.AsyncImageLoader;

import java.util.ArrayList;

// 首页界面Gallery画廊数据适配器
public class HomeShoppingMallAdapter extends ArrayAdapter<HomeShoppingMallImg> {
	// 异步加载图片工具
	private AsyncImageLoader asyncImageLoader;

	// 构造方法，传入设置所需数据
	public HomeShoppingMallAdapter(HomepageFragment homepageFragment,
			ArrayList<HomeShoppingMallImg> mHomeGalleryImgDataList) {
		super(homepageFragment.getActivity(), 0, mHomeGalleryImgDataList);
		asyncImageLoader = new AsyncImageLoader(homepageFragment.getActivity());
	}

	@Override
	public View getView(int position, View convertView, final ViewGroup parent) {
		String imageUrl = getItem(position).getM_ImgURL();
		// Because the view is always new, it never carries a tag left over from another entry.
		ImageView imageView = new ImageView(getContext());
		if (imageUrl == null) { // 如果图片地址为空
			imageView.setImageResource(R.drawable.loading); // 使用默认图片
		} else { // 图片地址不为空
			// The tag lets the callback find this view inside the gallery once the image arrives.
			imageView.setTag(imageUrl); // 设置图片为这个地址
			// 调用图片管理工具对象加载图片
			Drawable cachedImage = asyncImageLoader.loadDrawable(imageUrl,
					new AsyncImageLoader.ImageCallback() {

						@Override
						public void imageLoaded(Drawable imageDrawable, String imageUrl) {
							ImageView imageViewByTag = (ImageView) parent
									.findViewWithTag(imageUrl);
							if (imageViewByTag != null) {
								imageViewByTag.setImageDrawable(imageDrawable);
							}
						}
					});
			// 设置该组件尺寸
			imageView.setLayoutParams(new Gallery.LayoutParams(parent.getWidth() / 4, parent
					.getWidth() / 4));
			imageView.setAdjustViewBounds(true);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			imageView.setBackgroundResource(0);

			if (cachedImage == null) { // 图片为空
				imageView.setImageResource(R.drawable.loading); // 则使用默认图片
			} else { // 图片不为空
				imageView.setImageDrawable(cachedImage); // 则使用所获得图片
			}
		}
		return imageView;
	}
}
