/*
 * Web page fragment that always shows a share button and lets page script ask for a photo upload.
 * When the fragment's data is built, the app logo is written to external storage, and its path is
 * given to the ShareDialog created on the first click. An upload request from the page opens a
 * single-image picker with a square 500x500 crop. The activity forwards the picked result to
 * onActivityResult, which posts the file and calls the page's SaveImageUrl with the page's id and
 * the returned picture address.
 */
package com.talrarel.kalman.ui.activitys.web.shortrent;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;

import com.talrarel.kalman.R;
import com.talrarel.kalman.model.bill.BaseBill;
import com.talrarel.kalman.ui.activitys.share.ShareDialog;
import com.talrarel.kalman.ui.common.CommonWebFragment;
import com.talrarel.kalman.util.GlideImageLoader;
import com.talrarel.kalman.util.PermissionUtils;
import com.misavan.sdk.network.http.HttpCallback;
import com.misavan.sdk.network.http.ApiParams;
import com.misavan.sdk.network.http.HttpResult;
import com.misavan.sdk.util.JsonUtil;
import com.misavan.sdk.util.StringUtils;
import com.misavan.sdk.util.ToastHelper;
import com.misavan.sdk.widget.imageselector.ImageSelector;
import com.misavan.sdk.widget.imageselector.ImageSelectorConfig;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShortRentFragment extends CommonWebFragment implements View.OnClickListener {

    ImageView shareImage;

    /**
     * An empty url or title is left out of the Bundle, so the matching field reads back as null.
     */
    public static ShortRentFragment newInstance(String url, String title) {
        ShortRentFragment fragment = new ShortRentFragment();
        Bundle bundle = new Bundle();
        if (!StringUtils.isEmpty(url)) {
            bundle.putString("url", url);
        }
        if (!StringUtils.isEmpty(title)) {
            bundle.putString("title", title);
        }
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int loadLayResId() {
        return R.layout.tbswebview_lay;
    }

    @Override
    protected void buildConvertView(View view, Bundle savedInstanceState) {
        super.buildConvertView(view, savedInstanceState);
        url = getArguments().getString("url");
        title = getArguments().getString("title");
        if (!StringUtils.isEmpty(title)) {
            setTitle(title);
        }

        // Unlike WebFragment2, the share button is always shown here; its listener is attached in
        // buildListeners, which relies on this lookup having run.
        shareImage = (ImageView) view.findViewById(R.id.img_right);
        shareImage.setImageResource(R.drawable.img_share_black);
        shareImage.setVisibility(View.VISIBLE);
    }

    /**
     * logoDir stays null when external storage is not mounted, and onClick then shares without an
     * image. imageId holds the page's id between the upload request and the network reply.
     */
    String logoDir,imageId;

    FileOutputStream logoStream;

    String logoFileName="shareLogo.jpg";

    @Override
    protected void buildConvertData() {
        super.buildConvertData();
        Bitmap logo = BitmapFactory.decodeResource(getFragmentActivity().getResources(), R.drawable.app_logo);

        // Runs only when external storage is mounted; the logo is rewritten as a JPEG at quality
        // 90 each time this method runs.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            logoDir = Environment.getExternalStorageDirectory() + "/kalman/logo/";

            File dir = new File(logoDir);
            if (!dir.exists()) {
                dir.mkdirs();
            }

            File imageFile = new File(logoDir, logoFileName);

            try {
                logoStream = new FileOutputStream(imageFile);
                logo.compress(Bitmap.CompressFormat.JPEG, 90, logoStream);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            // Flush and close are skipped when the stream was never opened.
            try {
                if (logoStream != null) {
                    logoStream.flush();
                    logoStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    protected void buildListeners() {
        super.buildListeners();
        shareImage.setOnClickListener(this);
    }

    @Override
    protected void upload(JSONObject params) {
        // Kept in a field because it is needed only when the upload reply arrives; a second upload
        // started before the first reply overwrites it.
        imageId=JsonUtil.getString(params,"id","");//用于上传图片后图片id的赋值
        // Single selection, square crop scaled to 500x500, and a camera entry. Request code 1002
        // must match the check in onActivityResult.
        ImageSelectorConfig config = new ImageSelectorConfig.Builder(new GlideImageLoader())
                .titleBackgroundColor(getResources().getColor(R.color.black))
                .statusBarColor(getResources().getColor(R.color.black))
                .titleTextColor(getResources().getColor(R.color.white))
                .buttonTextColor(getResources().getColor(R.color.white))
                .singleSelect()
                .crop(1, 1, 500, 500)
                .showCamera()
                .filePath("/kalman/pictures")
                .requestCode(1002)
                .build();
        ImageSelector.open(this.getFragmentActivity(), config);

        PermissionUtils.requestPermissions(this.getFragmentActivity(), new String[] {
                Manifest.permission.CAMERA });
    }

    ShareDialog shareUtils;

    @Override
    public void onClick(View v) {

        if(v.getId()==R.id.img_right) {
            // Built on the first click, after buildConvertData has written the logo; a null image
            // path is passed when storage was unavailable.
            if(shareUtils==null){
                shareUtils = new ShareDialog(getFragmentActivity());
                shareUtils.setShareDataWithImagePath(url, getResources().getString(R.string.app_name)
                        , "短租", logoDir == null ? null : logoDir + logoFileName);
            }
            shareUtils.showDialog();
        }
    }

    /**上传图片*/
    private void uploadImage(String path){

        BaseBill baseBill = new BaseBill();
        ApiParams apiParams=baseBill.getBaseApiParams(getApplicationContext(),true);
        apiParams.put("file",path);
        // The picked local path goes into the file parameter of the POST.
        apiParams.post("http://upload.example:9000/service-api/upload",new HttpCallback() {
            @Override
            public void onFailure(IOException e) {
                e.printStackTrace();
                ToastHelper.show(getApplicationContext(),"图片上传失败");
            }
            @Override
            public void onSuccess(HttpResult apiResponse) {
                String content=apiResponse.getBody();
                // A reply counts as success only if "path" appears after position 0 and data.path
                // is a JSON array, whose first element is used. Example: a body
                // {"data":{"path":["p.jpg"]}} gives picUrl p.jpg.
                if(content.indexOf("path")>0){
                   JSONObject joData=JsonUtil.getJSONObject(content,"data",null);
                    JSONArray imgPath=JsonUtil.getJSONArray(joData,"path",null);
                    if(imgPath==null){
                        ToastHelper.show(getApplicationContext(),"图片上传失败");
                        return;
                    }
                    try {
                        String picUrl=(String) imgPath.get(0);
                        // Both arguments pass through jsString, so quotes and backslashes in them
                        // stay inside JavaScript string literals.
                        webView.loadUrl("javascript:SaveImageUrl("+jsString(imageId)+","+jsString(picUrl)+")");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }else{
                    ToastHelper.show(getApplicationContext(),"图片上传失败");
                }
            }
        });
    }


    private static String jsString(String value) {
        return JSONObject.quote(value).replace("%", "\\u0025");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the first selected path is uploaded.
        if (requestCode == 1002 && resultCode == Activity.RESULT_OK && data != null) {
            List<String> resultList = data.getStringArrayListExtra("select_result");
            if (resultList != null) {
                uploadImage(resultList.get(0));
            }
        }
    }
}
