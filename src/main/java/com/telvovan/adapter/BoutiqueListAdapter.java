/*
 * Fills a list with one image per Boutique, fetching images through AsyncImageLoader. A row shows
 * a placeholder until the loader either returns a cached image at once or calls back when the
 * download ends.
 */
package com.telvovan.adapter;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.telvovan.R;
import com.telvovan.data.Boutique;
import com.telvovan.util.AsyncImageLoader;

import java.util.ArrayList;

public class BoutiqueListAdapter extends ArrayAdapter<Boutique> {

	private AsyncImageLoader asyncImageLoader;

	public BoutiqueListAdapter(FragmentActivity activity, ArrayList<Boutique> mArrayList) {
		super(activity, 0, mArrayList);
		// One loader per adapter, shared by all rows.
		asyncImageLoader = new AsyncImageLoader(activity);
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		Activity activity = (Activity) getContext();
		View row = convertView;
		if (row == null) {
			row = activity.getLayoutInflater().inflate(R.layout.adapter_boutiquelist, null);
		}
		Boutique boutique = getItem(position);
		final String url = boutique.getM_categoryImageURL();
		ImageView ItemImg_iv = (ImageView) row.findViewById(R.id.boutiquelist_iv);
		// Without a URL nothing is requested and the row keeps the placeholder.
		if (url == null) {
			ItemImg_iv.setImageResource(R.drawable.rectangleloading);
		} else {
			// The URL tag lets the callback find this view later; if the row has since been reused
			// for another URL, the late image is dropped unless another visible row still carries
			// that tag.
			ItemImg_iv.setTag(url);

			Drawable cachedImage = asyncImageLoader.loadDrawable(url, new AsyncImageLoader.ImageCallback() {
				@Override
				public void imageLoaded(Drawable imageDrawable, String imageUrl) {
					ImageView imageViewByTag = (ImageView) parent.findViewWithTag(imageUrl);
					if (imageViewByTag != null) {
						imageViewByTag.setImageDrawable(imageDrawable);
					}
				}
			});
			// null means the image is not cached yet and arrives through the callback.
			if (cachedImage == null) {
				ItemImg_iv.setImageResource(R.drawable.rectangleloading);
			} else {
				ItemImg_iv.setImageDrawable(cachedImage);

			}
		}
		return row;
	}

}
