/*
 * An entry type that adds no fields to BaseEntry.
 */
package tv.accedo.foxsports.hawk.model.appgrid.entries;

public class MenuSeparatorEntry extends BaseEntry {
}
