/*
 * Callback interface receiving a Bundle for a chosen file; implementations read its path key.
 */
package com.example.led;

import android.os.Bundle;

public abstract interface FileCallback
{
  public abstract void onFileSelected(Bundle paramBundle);
}
