package com.solralio.commerce;

import android.support.annotation.NonNull;

/**
 * Message for sending a generic message to other apps.
 * <br><br>When sending message to other apps, an intent will be broadcast with the action {@code CP_INTERAPP_MESSAGE}.
 * Any apps that wish to receive this message must declare a broadcast receiver for the action {@code CP_INTERAPP_MESSAGE}
 * with the category {@code com.solralio.commerce.intent.category.CP_MESSAGE} in their Android manifest file.
 * <br><br>
 * eg.
 * <pre><code>
 &lt;application&gt;
 &lt;receiver
 android:name="CommerceMessageReceiver"&gt;
 &lt;intent-filter&gt;
 &lt;action android:name="com.solralio.commerce.intent.action.CP_INTERAPP_MESSAGE" /&gt;
 &lt;category android:name="com.solralio.commerce.intent.category.CP_MESSAGE" /&gt;
 &lt;/intent-filter&gt;
 &lt;/receiver&gt;
 &lt;/application&gt;
 * </code></pre>
 */
public class CommerceAppMessage extends CommerceMessage {

  /**
   * Action suffix. createIntentWithName prepends INTENT_ACTION_PREFIX to form the full action that
   * receivers declare.
   */
  public static final String NAME = "CP_INTERAPP_MESSAGE";

  @Override
  @NonNull
  public String getMessageType() {
    return MESSAGE_TYPE_INTERAPP;
  }

  @Override
  public String getName() {
    return NAME;
  }

  /**
   * There is no payload, so createIntentForMessage puts a null string in the payload extra.
   */
  @Override
  protected String getAsJsonString() {
    return null;
  }
}
