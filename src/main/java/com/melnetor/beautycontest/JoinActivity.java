/*
 * Lets the user enter an inid (an account name) and submit it together with the image whose path
 * arrives in the "img_path" intent extra. onCreate closes at once without a path; otherwise
 * initViews prefills the name from a file on external storage and sizes the preview to fit under
 * the form. onSubmitClick validates the name, shows a loading dialog, starts a WorkUploadTask and
 * posts a 30-second timeout. The JoinCallback methods (onUploadResult, onUploadLimitReached)
 * dismiss the dialog and close or stay. The submitting and responded flags coordinate the submit
 * button, the callbacks and the timeout.
 */
package com.melnetor.beautycontest;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.melnetor.stat.EventLogger;
import com.melnetor.stat.SessionTimer;
import com.melnetor.beautycontest.upload.WorkUploader;
import com.melnetor.beautycontest.upload.impl.WorkUploadTask;
import com.melnetor.beautycontest.model.resp.BooleanResponse;
import com.melnetor.beautycontest.ui.contract.view.JoinCallback;
import com.melnetor.common.R;
import com.melnetor.util.ImageScaleUtil;
import com.melnetor.util.ToastUtils;
import com.google.firebase.perf.metrics.AppStartTrace;
import com.stylish.stycam.BaseActivity;
import com.stylish.stycam.dialog.DialogUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 参加挑战活动
 */
public class JoinActivity extends BaseActivity implements JoinCallback {

    private TextView titleText = null;
    private EditText inputField = null;
    private ImageView previewImage = null;
    private Dialog loadingDialog = null;
    /**
     * Name read from the file in initViews; onSubmitClick compares the typed name with it to
     * decide whether to overwrite the file.
     */
    private String savedInid = null;
    /**
     * Set from the intent in onCreate; when it is null the activity finishes before initViews
     * runs, so the view fields stay null.
     */
    String imagePath;
    private TextView errorText;
    /**
     * Kept so onDestroy can recycle the decoded preview.
     */
    private Bitmap previewBitmap = null;
    /**
     * Set only by onUploadResult, so a timeout that fires after a result has arrived does nothing.
     */
    private boolean responded = false;

    /**
     * Resolved once when the class loads; the same path is used to read, overwrite and delete the
     * saved name.
     */
    private static final String inidFilePath = Environment.getExternalStorageDirectory().toString() + "/.DEV/bct.inid";

    //如果POST 30秒时间内没有返回，就将loadingDialog取消掉
    private Runnable timeoutTask = new Runnable() {
        // Acts only while no result has arrived and the dialog is still showing.
        // onUploadLimitReached dismisses the dialog without setting responded, so the later
        // timeout still does nothing.
        @Override
        public void run() {
            if (!responded && loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
                //dismiss时 finish
                ToastUtils.showToast(getApplicationContext(), R.string.common_network_error);
                finish();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AppStartTrace.setLauncherActivityOnCreateTime("com.melnetor.beautycontest.JoinActivity");
        super.onCreate(savedInstanceState);
        setContentView(com.camera.stylish.R.layout.ad);

        Intent intent = getIntent();
        if (intent != null) {
            imagePath = intent.getStringExtra("img_path");
        }

        // Without an image there is nothing to upload, so the screen closes instead of building
        // views that depend on imagePath.
        if (imagePath == null) {
            finish();
        } else {
            initViews();
        }
    }

    private void initViews() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            findViewById(com.camera.stylish.R.id.ek).setVisibility(View.VISIBLE);
        }
        //toolbar初始化
        ((TextView) findViewById(com.camera.stylish.R.id.wu)).setText(R.string.text_bct_account);
        findViewById(com.camera.stylish.R.id.en).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        titleText = (TextView) findViewById(com.camera.stylish.R.id.hn);
        inputField = (EditText) findViewById(com.camera.stylish.R.id.hj);
        inputField.setSingleLine();

        savedInid = InidStorage.readFromFile(inidFilePath);
        //当用户保存过ins时，就直接填入
        if (!TextUtils.isEmpty(savedInid)) {
            inputField.setText(savedInid);
            inputField.setSelected(true);
        } else {
            //未保存过ins时， 弹出输入法
            inputField.setFocusable(true);
            inputField.setFocusableInTouchMode(true);
            inputField.requestFocus();
            // The keyboard request runs 200 ms after requestFocus above rather than immediately.
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(inputField, InputMethodManager.SHOW_IMPLICIT);
                }
            }, 200);
        }
        // Selected state tracks whether the field is empty; it is also set true above when a saved
        // name is prefilled.
        inputField.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                //有输入性和未输入姓时的状态不同
                if (editable.length() == 0) {
                    inputField.setSelected(false);
                } else {
                    inputField.setSelected(true);
                }
            }
        });
        // Fires on both gaining and losing focus, so any focus change hides the validation error.
        inputField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                //重新输入时要隐藏错误提示
                errorText.setVisibility(View.INVISIBLE);
            }
        });

        previewImage = (ImageView) findViewById(com.camera.stylish.R.id.hm);

        final View formLayout = findViewById(com.camera.stylish.R.id.hl);
        // The preview size depends on the form's measured bottom, which is only known after
        // layout. The listener removes itself on the first call so the sizing runs once. Example:
        // screenHeight 1920, formBottom 600 and paddingTop 40 give a height limit of 1280.
        formLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                formLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                int formBottom = formLayout.getBottom();
                float paddingTop = getResources().getDimension(com.camera.stylish.R.dimen.da);
                int height = (int) (appConfig.screenHeight - formBottom - paddingTop);
                Rect bitmapBounds = ImageScaleUtil.getImageSize(imagePath);
                // The cast applies before the multiplication, so the truncated margin is doubled.
                int padding = (int) getResources().getDimension(com.melnetor.makeup.R.dimen.activity_horizontal_margin) * 2;
                int width = appConfig.screenWidth - padding;
                // Only the fitted height is used; the width is always the full available width and
                // FIT_CENTER centres the image within it.
                RectF targetBounds = ImageScaleUtil.getFitRect(width, height, bitmapBounds.width(), bitmapBounds.height());
                ViewGroup.LayoutParams lp = previewImage.getLayoutParams();
                lp.width = width;
                lp.height = (int) targetBounds.height();
                // Reserves space below the image equal to the height of that view.
                int buttonHeight = findViewById(com.camera.stylish.R.id.g8).getHeight();
                if (lp instanceof ViewGroup.MarginLayoutParams) {
                    ((ViewGroup.MarginLayoutParams) lp).bottomMargin = buttonHeight;
                }
                previewImage.setLayoutParams(lp);
                try {
                    // Decoding is capped at 1024 by 1024. A failure is only logged, which leaves
                    // the sized ImageView empty.
                    previewBitmap = ImageScaleUtil.decodeScaled(imagePath, 1024, 1024);
                    previewImage.setImageBitmap(previewBitmap);
                    previewImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
        errorText = (TextView) findViewById(com.camera.stylish.R.id.hk);
        errorText.setVisibility(View.INVISIBLE);
    }

    /**
     * Blocks repeated taps while an upload is pending; both callbacks reset it, and the timeout
     * finishes the screen instead.
     */
    boolean submitting = false;

    public void onSubmitClick(View view) {
        if (submitting) {
            return;
        }
        EventLogger.onEvent(getApplicationContext(), "challengeActivity_joinpage_done_click");
        String inid = inputField.getText().toString();
        boolean valid = validateInid(inid);
        if (valid) {
            //如果填入这次的ins与上次不一至，就保存现在的数据，覆盖上一次的记录
            if (savedInid != null && !savedInid.equals(inid)) {
                InidStorage.writeToFile(inidFilePath, inid);
            }


            // The dialog is created on first submit and reused afterwards.
            if (loadingDialog == null) {
                loadingDialog = DialogUtil.createLoadingDialog(this);
            }
            if (loadingDialog != null && !loadingDialog.isShowing()) {
                loadingDialog.show();
            }

            // A new uploader is built for each submit, and prepare is called before upload.
            // Results come back through this activity as the JoinCallback.
            WorkUploader worker = new WorkUploadTask(this);
            worker.prepare();
            worker.upload(inid, imagePath);

            //设置30时间外没有回返时就关闭dialog
            mainHandler.postDelayed(timeoutTask, 30 * 1000);
            submitting = true;
        }
    }

    @Override
    protected void onResume() {
        AppStartTrace.setLauncherActivityOnResumeTime("com.melnetor.beautycontest.JoinActivity");
        super.onResume();
        EventLogger.onEvent(getApplicationContext(), "challengeActivity_joinpage_onresume");
        SessionTimer.startTiming("challengeActivity_join_time");
    }

    @Override
    protected void onPause() {
        super.onPause();
        SessionTimer.endTiming(getApplicationContext(), "challengeActivity_join_time");
    }

    @Override
    public void onUploadResult(BooleanResponse result) {
        submitting = false;
        responded = true;
        dismissLoading();
        if (result == null) {
            showErrorAndFinish();
        } else if (result.isSuccess()) {
            Map<String, String> logs = new HashMap<String, String>();
            String inid = (inputField == null ? null : inputField.getText().toString());
            boolean inputIns = !TextUtils.isEmpty(inid);
            logs.put("instagram", inputIns ? "yes" : "no");
            EventLogger.onEvent(getApplicationContext(), "challengeActivity_joinpage_upload_ok", logs);
            //上传成功时就设置个resultcode
            setResult(RESULT_OK);
            finish();
        } else {
            showErrorAndFinish();
        }
    }

    private void dismissLoading() {
        // isDestroyed exists only from API 17, so older versions fall back to isFinishing before
        // touching the dialog.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (!isDestroyed() && loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        } else {
            if (!isFinishing() && loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        }
    }


    @Override
    public void onUploadLimitReached() {
        submitting = false;
        dismissLoading();
        DialogUtil.showAlert(this, getResources().getString(R.string.text_bct_ok), getResources().getString(R.string.text_bct_upload_limit_alter));
    }

    private void showErrorAndFinish() {
        Toast.makeText(this, R.string.common_network_error, Toast.LENGTH_SHORT).show();
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (previewBitmap != null && !previewBitmap.isRecycled()) {
            previewBitmap.recycle();
            previewBitmap = null;
        }

        // Without this, a pending timeout could run after the activity is destroyed.
        if (timeoutTask != null) {
            mainHandler.removeCallbacks(timeoutTask);
        }
    }

    /**
     * Returns whether the inid entered by user could be used as a identifier
     * of himself/herself or not.
     */
    private boolean validateInid(String inid) {
        // legal is never reassigned. An empty name deletes the saved file, shows a toast and still
        // returns true; only a pattern mismatch returns false.
        boolean legal = true;
        if (TextUtils.isEmpty(inid)) {
            InidStorage.deleteFile(inidFilePath);
            Toast.makeText(this, getString(R.string.text_bct_rules_alter2), Toast.LENGTH_SHORT).show();
        } else {
            //匹配ins规则
            Pattern p = Pattern.compile("^[a-zA-Z0-9_.]+");
            Matcher m = p.matcher(inid);
            if (!m.matches()) {
                inputField.clearFocus();
                errorText.setVisibility(View.VISIBLE);
                return false;
            }
        }
        return legal;
    }

    @Override
    protected void onStart() {
        AppStartTrace.setLauncherActivityOnStartTime("com.melnetor.beautycontest.JoinActivity");
        super.onStart();
    }
}
