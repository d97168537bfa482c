/*
 * Clears the text of the ConfigApp's title field on click, reaching it through the static
 * ConfigApp.getTitleField accessor.
 */
package com.melvedor.iphone5.ios6;

import android.view.View;

class ClearClickListener
  implements View.OnClickListener
{
  final ConfigApp configApp;
  
  ClearClickListener(ConfigApp configApp)
  {
    this.configApp = configApp;
  }
  
  @Override
  public void onClick(View v)
  {
    ConfigApp.getTitleField(this.configApp).setText("");
  }
}
