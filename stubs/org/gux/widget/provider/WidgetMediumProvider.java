// Stand-in for the widget library's medium widget provider; see WidgetProvider.
package org.gux.widget.provider;

public abstract class WidgetMediumProvider extends WidgetProvider {
}
