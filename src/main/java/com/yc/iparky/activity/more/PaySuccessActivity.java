/*
 * Shows the payment method, price and bill number of a completed payment. It reads them through
 * the same SharedPreferencesUtil getters that PayFailActivity uses, and sets each text only when
 * its value is non-null. The back button finishes the screen.
 */
package com.yc.iparky.activity.more;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.yc.iparky.R;
import com.yc.iparky.utils.SharedPreferencesUtil;

/**
 * 支付成功
 */
public class PaySuccessActivity extends AppCompatActivity{
    private TextView txtOrderNum;//订单编号
    private TextView txtPayPrice;//支付的价格
    private TextView txtPayType;//支付的方式
    private TextView txtPayDetail;//支付详情

    private Button btnBack;//返回

    private String payType;//支付的方式
    private String orderPrice;//支付价格
    private String orderNum;//订单号

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_success);

        // Must run before the stored values are shown, because the setText calls use the views it
        // looks up.
        initView();

        payType = SharedPreferencesUtil.getPayType(this);
        orderPrice= SharedPreferencesUtil.getPayPrice(this);
        orderNum = SharedPreferencesUtil.getBillNumber(this);

        if(payType!=null){
            txtPayType.setText(payType);
        }
        if(orderNum!=null){
            txtOrderNum.setText(orderNum);
        }
        if(orderPrice!=null){
            // The price gets the "元" suffix the same way as on the failure screen.
            txtPayPrice.setText(orderPrice+"元");
        }

    }

    private void initView(){
        btnBack = (Button)findViewById(R.id.btn_back);
        txtPayDetail = (TextView)findViewById(R.id.txtPayDetail);
        txtOrderNum = (TextView)findViewById(R.id.txtOrderNum);
        txtPayPrice = (TextView)findViewById(R.id.txtPayPrice);
        txtPayType = (TextView)findViewById(R.id.txtPayType);

        btnBack.setOnClickListener(myOnClickListener);
        txtPayDetail.setOnClickListener(myOnClickListener);

    }

    private View.OnClickListener myOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.btn_back:
                    PaySuccessActivity.this.finish();//退出
                    break;
                default:
                    break;
            }
        }
    };

}
