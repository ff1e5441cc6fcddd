package com.obronex.ysproject.ui.user.qr;

import com.journeyapps.barcodescanner.CaptureActivity;

/**
 * 扫码界面：IntentIntegrator.setCaptureActivity 用它代替库里的 CaptureActivity，
 * 扫描结果由 CaptureActivity 交回发起扫码的页面（onActivityResult）
 */
public class MyQrcodeActivity extends CaptureActivity {
}
