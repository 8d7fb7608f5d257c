// Stand-in for the widget library's small widget provider; see WidgetProvider.
package org.gux.widget.provider;

public abstract class WidgetSmallProvider extends WidgetProvider {
}
