package com.uc.base.net.unet.impl;

import com.alibaba.mbg.unet.internal.UNetCryptJni;
import com.uc.base.net.unet.RequestCrypt;

/**
 * Forwards native sign, encrypt and decrypt calls unchanged to the wrapped RequestCrypt.
 */
final class CryptDelegateAdapter
  implements UNetCryptJni.UNetCryptDelegate
{
  private RequestCrypt crypt;
  
  CryptDelegateAdapter(RequestCrypt crypt)
  {
    this.crypt = crypt;
  }
  
  @Override
  public final String signRequest(String data)
  {
    return this.crypt.signRequest(data);
  }
  
  @Override
  public final String encrypt(String data)
  {
    return this.crypt.encrypt(data);
  }
  
  @Override
  public final String decrypt(String data)
  {
    return this.crypt.decrypt(data);
  }
}
