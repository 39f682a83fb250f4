/*
 * Declares an empty singleton object that holds no state and has no members.
 */
package com.uc.platform.sample.feeds.holder

object FeedsHolder
