/*
 * Fills a grid of profile items from a cursor: column 2 is the name, column 3 is a logo id and
 * column 4 is a state. getTypeImage turns the logo id and state into an image resource, and state
 * 3 also shows a separate abnormal marker.
 */
package com.mitano.fss.microfamily.switches;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mitano.fss.microfamily.R;
import com.mitano.fss.microfamily.common.LoadSceneImagesResource;
import com.mitano.fss.microfamily.common.SceneImageObj;

import java.util.List;

public class TimeTaskProfileListGridAdapter extends CursorAdapter {

	private Context mContext=null;
	private List<SceneImageObj> imgs=null;

	public TimeTaskProfileListGridAdapter(Context context, Cursor c) {
		// Passing false turns off automatic requerying, so the owner must supply new data through
		// changeCursor.
		super(context, c, false);
		this.mContext = context;
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		int logo = cursor.getInt(3);
		int state = cursor.getInt(4);
		String name = cursor.getString(2);
		ImageView image = (ImageView) view.findViewById(R.id.id_profiles_grid_item_image);
		image.setImageResource(getTypeImage(logo, state));
		
		ImageView image_abnormal = (ImageView) view.findViewById(R.id.id_profiles_grid_item_image_abnormal);
		if(state == 3)
			image_abnormal.setVisibility(View.VISIBLE);
		else
			image_abnormal.setVisibility(View.GONE);
		
		// set name data for UI
		TextView textView = (TextView) view.findViewById(R.id.id_profiles_grid_item_text);
		textView.setText(name);
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		View v;
		v = View.inflate(mContext, R.layout.profiles_grid_item_layout, null);
		return v;
	}

	@Override
	public void changeCursor(Cursor cursor) {
		super.changeCursor(cursor);
	}
	
	private int getTypeImage(int logoID, int state){
        int resure = 0;
        // The image list is reloaded from LoadSceneImagesResource on every bind.
        imgs= LoadSceneImagesResource.getImages(mContext);
        // The first entry with a matching logo id decides the image. State 0 uses its "cancel"
        // resource and any other state uses "select". If no entry matches, 0 is returned.
        for(int i = 0; i< imgs.size(); i++){
        	int id = imgs.get(i).getLogoId();
        	if(logoID != id)
        		continue;
        	if(state == 0)
        		resure = imgs.get(i).getResouceIds().get("cancel");
        	else
        		resure = imgs.get(i).getResouceIds().get("select");
        	break;
        }
        return resure;
	}
}
