/*
 * Makes a CryptDelegate usable wherever UNetCryptJni expects its own delegate interface, by
 * holding one instance and passing each argument and result straight through.
 */
package com.uc.base.net.unet.impl;

import com.alibaba.mbg.unet.internal.UNetCryptJni;
import com.uc.base.net.unet.CryptDelegate;

/**
 * Forwards native sign, encrypt and decrypt calls unchanged to the wrapped CryptDelegate.
 */
final class CryptDelegateAdapter
  implements UNetCryptJni.UNetCryptDelegate
{
  /**
   * Set once by the constructor; if it is null, every forwarded call throws NullPointerException.
   */
  private CryptDelegate crypt;
  
  CryptDelegateAdapter(CryptDelegate crypt)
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
