/*
 * Converts flat alternating name/value string arrays into headers, either on an HttpResponse2 or
 * in a new HeaderList.
 */
package com.uc.base.net.unet.impl;

import com.uc.base.net.unet.HeaderList;
import com.uc.base.net.unet.HttpResponse2;

public final class HeaderUtils
{
  /**
   * Index i is a name and i+1 its value, so {"A","1","B","2"} adds A=1 and then B=2. An odd length
   * throws ArrayIndexOutOfBoundsException at the last name. A null or empty array leaves the
   * existing headers untouched; any other input clears them first.
   */
  public static void applyHeaders(String[] headers, HttpResponse2 response)
  {
    if ((headers == null) || (headers.length == 0)) {
      return;
    }
    response.headers.clear();
    int i = 0;
    while (i < headers.length)
    {
      response.addHeader(headers[i], headers[(i + 1)]);
      i += 2;
    }
  }
  
  public static HeaderList buildHeaders(String[] headers)
  {
    if ((headers == null) || (headers.length == 0)) {
      // Empty input returns the shared DEFAULT instance rather than a new list.
      return HeaderList.DEFAULT;
    }
    HeaderList headerList = new HeaderList();
    int i = 0;
    while (i < headers.length)
    {
      headerList.add(headers[i], headers[(i + 1)], false);
      i += 2;
    }
    return headerList;
  }
}
