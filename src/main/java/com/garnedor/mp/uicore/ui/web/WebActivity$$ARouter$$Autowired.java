/*
 * Copies intent extras into a WebActivity's fields when ARouter injection runs. The url, pubId,
 * title, subTitle and imgPath extras are read as strings, and the app flag keeps the activity's
 * current isApp value when that extra is absent.
 */
package com.garnedor.mp.uicore.ui.web;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class WebActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    WebActivity substitute = (WebActivity)target;
    substitute.urlPath = substitute.getIntent().getStringExtra("url");
    substitute.isApp = substitute.getIntent().getBooleanExtra("app", substitute.isApp);
    substitute.pubId = substitute.getIntent().getStringExtra("pubId");
    substitute.title = substitute.getIntent().getStringExtra("title");
    substitute.subTitle = substitute.getIntent().getStringExtra("subTitle");
    // The imgPath extra lands in thumUrl, which shareData uses as the share thumbnail.
    substitute.thumUrl = substitute.getIntent().getStringExtra("imgPath");
  }
}
