// Stand-in for the widget library's large widget provider; see WidgetProvider.
package org.gux.widget.provider;

public abstract class WidgetLargeProvider extends WidgetProvider {
}
