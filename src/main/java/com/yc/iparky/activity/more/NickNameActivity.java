/*
 * Edits the user's nickname. The caller's current value arrives as the nickName extra and fills
 * the field, and OK returns the edited text under that same key with result code 9999, then
 * closes. Back closes without setting a result, so the caller receives no nickName.
 */
package com.yc.iparky.activity.more;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.yc.iparky.R;

/**
 * 用户昵称
 */
public class NickNameActivity extends AppCompatActivity {
    private EditText editNickName;
    private Button btnBack;
    private TextView txtOk;

    private String nickName;

    private View.OnClickListener myOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_back:
                    finish();
                    break;
                case R.id.txtOk:
                    // The text is returned as typed, without trimming; an empty field returns an
                    // empty string.
                    nickName=editNickName.getText().toString();
                    Intent intent=new Intent();
                    intent.putExtra("nickName",nickName);
                    setResult(9999,intent);
                    finish();
                    break;
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nick_name);
        initView();
        Intent intent = getIntent();
        if (intent.getStringExtra("nickName") != null) {
            nickName = intent.getStringExtra("nickName");
            editNickName.setText(nickName);
            // Puts the cursor after the last character, so typing continues the existing name.
            editNickName.setSelection(nickName.length());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        finish();
    }

    private void initView() {
        editNickName = (EditText) this.findViewById(R.id.editNickName);
        btnBack = (Button) this.findViewById(R.id.btn_back);
        txtOk = (TextView) this.findViewById(R.id.txtOk);
        btnBack.setOnClickListener(myOnClickListener);
        txtOk.setOnClickListener(myOnClickListener);

    }
}
