/*
 * Builds and caches in a static list the scene images, each pairing a select and a cancel drawable
 * id with a display name, all read from three parallel resource arrays. getImages reloads the list
 * through initImgs when the numeric language resource differs from the last value seen, or when
 * the cached list is null or empty. Otherwise it returns the same shared list object.
 */
package com.mitano.fss.microfamily.common;

import android.content.Context;
import android.content.res.TypedArray;

import com.mitano.fss.microfamily.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 加载 sceneImages资源类.
 */
public class LoadSceneImagesResource {
      /**
       * Map keys under which each SceneImageObj stores its two drawable ids.
       */
      public static final String IMG_SELECT = "select";

      public static final String IMG_CANCEL = "cancel";

      public static List<SceneImageObj> ImageList = null;

      /**
       * Language code of the last load; starts at 0.
       */
      public static int isLanguageChange = 0;

      public static List<SceneImageObj> getImages(Context context)
      {
            // The language string must parse as an int or this throws NumberFormatException; "1"
            // differs from the initial 0, so the first call loads and stores 1.
            int nowLanguage = Integer.parseInt(context.getString(R.string.language));
            // 语言发生变化, 重新加载图片.
            if (nowLanguage != isLanguageChange)
            {
                  ImageList = new ArrayList<SceneImageObj>();
                  ImageList = initImgs(context);
                  isLanguageChange = nowLanguage;
            }
            else
            {
                  // An empty result from initImgs is cached too, so the arrays are read again on
                  // each call until they yield items.
                  if (null == ImageList || ImageList.size() == 0)
                  {
                        // 从来都没有加载过图片.
                        ImageList = new ArrayList<SceneImageObj>();
                        ImageList = initImgs(context);
                  }
            }
            return ImageList;
      }

      public static List<SceneImageObj> initImgs(Context context)
      {
            TypedArray arraySelect = context.getResources().obtainTypedArray(R.array.scene_imgs_select);
            TypedArray arrayCancel = context.getResources().obtainTypedArray(R.array.scene_imgs_cancel);
            String[] imgsName = context.getResources().getStringArray(R.array.scene_imgs_name);
            List<SceneImageObj> imgslist = new ArrayList<SceneImageObj>();
            if (arraySelect != null && arraySelect.length() > 0 && arrayCancel != null && arrayCancel.length() > 0
                        && imgsName != null && imgsName.length > 0)
            {
                  // Loops over the select array; the cancel and name arrays must be at least as
                  // long, or imgsName[index] throws ArrayIndexOutOfBoundsException.
                  for (int index = 0; index < arraySelect.length(); index++)
                  {
                        Map<String, Integer> hm = new HashMap<String, Integer>();
                        int imgId_select = arraySelect.getResourceId(index, 0);
                        int imgId_cancel = arrayCancel.getResourceId(index, 0);
                        hm.put(IMG_SELECT, imgId_select);
                        hm.put(IMG_CANCEL, imgId_cancel);
                        SceneImageObj img = new SceneImageObj();
                        // The logo id is the position in the arrays, so reordering the resources
                        // changes the ids.
                        img.setLogoId(index);
                        img.setResouceIds(hm);
                        img.setName(imgsName[index]);
                        imgslist.add(img);
                  }
            }
            // Recycling returns the TypedArrays to the resource system; they must not be read
            // after this.
            if (arraySelect != null)
            {
                  arraySelect.recycle();
            }
            if (arrayCancel != null)
            {
                  arrayCancel.recycle();
            }
            return imgslist;

      }

}
