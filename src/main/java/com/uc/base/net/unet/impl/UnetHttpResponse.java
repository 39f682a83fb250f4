/*
 * Concrete HttpResponse2 that UnetHttpRequest and its callbacks fill through the inherited fields.
 */
package com.uc.base.net.unet.impl;

import com.uc.base.net.unet.HttpResponse2;

public final class UnetHttpResponse
  extends HttpResponse2
{}
