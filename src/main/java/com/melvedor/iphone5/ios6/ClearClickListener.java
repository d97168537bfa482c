package com.melvedor.iphone5.ios6;

import android.view.View;

/**
 * Clears the config screen's title field when clicked.
 */
class ClearClickListener
  implements View.OnClickListener
{
  final ConfigApp configApp;
  
  ClearClickListener(ConfigApp paramConfigApp)
  {
    this.configApp = paramConfigApp;
  }
  
  @Override
  public void onClick(View paramView)
  {
    ConfigApp.getTitleField(this.configApp).setText("");
  }
}
