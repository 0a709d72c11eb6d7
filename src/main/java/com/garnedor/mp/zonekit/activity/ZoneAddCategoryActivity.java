/*
 * Collects a new category name, limits its length as it is typed, and sends it to
 * ZoneClient.addZoneType with the department id from the SENDTO_DEPTID extra. On success it
 * returns RESULT_OK with an isRefresh extra and closes. On error it shows the exception message
 * and stays open.
 */
package com.garnedor.mp.zonekit.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.garnedor.mp.sdk.core.callback.ResultCallback;
import com.garnedor.mp.sdk.core.utils.ToastUtil;
import com.garnedor.mp.sdk.zone.client.ZoneClient;
import com.garnedor.mp.zonekit.R;

public class ZoneAddCategoryActivity extends ZoneBaseActivity {

    @BindView(R.id.et_name)
    EditText etCategoryName;           //分类名
    @BindView(R.id.tv_sure)
    TextView tvSureBtn;                //完成按钮


    /**
     * Budget in width units: a character with code 32 to 122 costs 1 and any other costs 2. So 12
     * units fit 12 such characters or 6 wider ones, such as Chinese characters.
     */
    private final int maxLen = 12;                      //文字最大长度限制
    private String sendToDeptId;
    public static String EDITED_DEPT_ID;
    public static boolean ADD_CATEGORY_SUCCESS = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int setupDataView() {
        return R.layout.zone_activity_add_category;
    }

    @Override
    protected void getExras() {
        sendToDeptId = getIntent().getStringExtra("SENDTO_DEPTID");
    }

    @Override
    protected void initDataView() {
        setTitle("添加分类");

        //输入限制,最多为12个字符或6个汉字
        etCategoryName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Reads the whole trimmed field rather than the changed span, so leading and
                // trailing spaces do not count toward the limit.
                Editable editable = etCategoryName.getText();
                String newStr = editable.toString().trim();
                int selEndIndex = Selection.getSelectionEnd(editable);
                int len = 0;
                for (int i = 0; i < newStr.length(); i++) {
                    char temp = newStr.charAt(i);
                    // Codes 123 to 126, such as '{' and '~', fall outside this range and cost 2,
                    // like non-ASCII characters.
                    if (temp >= 32 && temp <= 122) {
                        len += 1;
                    } else {
                        len += 2;
                    }
                    // Example: ten letters followed by two Chinese characters give 10, then 12,
                    // then 14 at index 11. The text is cut to substring(0, 11), keeping the ten
                    // letters and one Chinese character.
                    if (len > maxLen) {
                        String newStr1 = newStr.substring(0, i);
                        // Setting the text fires this watcher again, but the shortened text fits
                        // the limit, so the second pass changes nothing. The trimmed string is
                        // what gets written, so surrounding spaces are removed too.
                        etCategoryName.setText(newStr1);
                        editable = etCategoryName.getText();
                        int newLen = editable.length();
                        // The cursor position from before the cut is clamped to the new length,
                        // since a selection past the end of the text would throw.
                        if (selEndIndex > newLen) {
                            selEndIndex = editable.length();
                        }
                        Selection.setSelection(editable, selEndIndex);
                        Toast.makeText(ZoneAddCategoryActivity.this, "最大长度为12个字符或6个汉字！", Toast.LENGTH_SHORT).show();
                        break;
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        tvSureBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String newType = etCategoryName.getText().toString().trim();
                // A name that is empty after trimming is refused locally, and no request is sent.
                if ("".equals(newType)) {
                    Toast.makeText(getApplication(), "分类名不能为空", Toast.LENGTH_SHORT).show();
                } else {
                    addZoneType(newType);
                }
            }
        });
    }

    private void addZoneType(String newType) {
        ZoneClient.getInstance().addZoneType(newType, sendToDeptId, new ResultCallback<Boolean>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(Boolean data) {
                // ZoneAllCategoryActivity reloads the categories when isRefresh is true
                setResult(RESULT_OK, new Intent().putExtra("isRefresh", true));
                finish();
            }

            @Override
            public void onError(Exception e) {
                ToastUtil.showShortToast(ZoneAddCategoryActivity.this, e.getMessage());
            }
        });
    }

    @Override
    protected boolean onKeyBack() {
        return false;
    }

    @Override
    protected boolean onKeyMenu() {
        return false;
    }
}
