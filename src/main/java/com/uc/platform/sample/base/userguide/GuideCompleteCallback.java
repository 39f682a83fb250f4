/*
 * Platform service through which a caller is told that the user guide has finished.
 */
package com.uc.platform.sample.base.userguide;

import com.uc.platform.service.BaseService;

public interface GuideCompleteCallback extends BaseService {

  void onGuideComplete();
}
