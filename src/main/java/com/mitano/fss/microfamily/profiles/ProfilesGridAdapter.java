/*
 * Binds rows of the profiles cursor to grid cells. Column 2 gives the name, column 3 the logo id,
 * and column 4 the state, which picks the icon variant and the abnormal marker. The icon resource
 * comes from matching the logo id against the list returned by LoadSceneImagesResource.
 */
package com.mitano.fss.microfamily.profiles;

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

/**
 * 场景表格适配器
 */
public class ProfilesGridAdapter extends CursorAdapter {

	private List<SceneImageObj> imgs = null;
	/** 上下文 */
	private Context mContext = null;

	public ProfilesGridAdapter(Context context, Cursor c) {
		// Passing false turns off automatic requery. The fragment swaps in a fresh cursor through
		// changeCursor after each reload instead.
		super(context, c, false);
		mContext = context;
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		int profilesLogo = cursor.getInt(3);
		int profilesState = cursor.getInt(4);
		String profilesName = cursor.getString(2);
		// 图标
		ImageView iconView = (ImageView) view.findViewById(R.id.id_profiles_grid_item_image);
		iconView.setImageResource(getTypeImage(profilesLogo, profilesState));
		
		ImageView iconView_abnormal = (ImageView) view.findViewById(R.id.id_profiles_grid_item_image_abnormal);
		// Only state 3 shows the abnormal overlay. Because 3 is not 0, the same cell also gets the
		// "select" icon.
		if(profilesState == 3){
			iconView_abnormal.setVisibility(View.VISIBLE);
		}else{
			iconView_abnormal.setVisibility(View.GONE);
		}

		// 文本
		TextView nameView = (TextView) view.findViewById(R.id.id_profiles_grid_item_text);
		nameView.setText(profilesName);
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		// 创建
		View view = View.inflate(mContext, R.layout.profiles_grid_item_layout, null);
		return view;
	}
	@Override
	public void changeCursor(Cursor cursor) {
		super.changeCursor(cursor);
	}
	
	/**
	 * 根据场景图标和状态获取对应的图片
	 * @param logoID
	 * @param profilesState
	 * @return
	 */
	private int getTypeImage(int logoID,int profilesState){
		// The result stays 0 when no image entry has the given logo id.
		int gId = 0;
		// The image list is fetched again on every call, which means once for every bound cell.
		imgs = LoadSceneImagesResource.getImages(mContext);
		for (int i = 0; i < imgs.size(); i++) {
			int ilogoId = imgs.get(i).getLogoId();
			if (logoID == ilogoId) {
				// The first entry with a matching logo id wins. State 0 takes its "cancel"
				// resource and any other state takes "select".
				if(profilesState == 0){
					gId = (Integer) imgs.get(i).getResouceIds().get("cancel");
				}else{
					gId = (Integer) imgs.get(i).getResouceIds().get("select");
				}
				break;
			}
		}
		
		return gId;
	}
}
