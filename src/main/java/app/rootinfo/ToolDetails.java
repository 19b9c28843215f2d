/*
 * Collects the tool entries found on the device in three slots, keyed by the type values 1
 * busybox, 2 toybox and 4 toolbox. addTool fills a slot and ORs the type into flags, and it
 * returns this so calls can be chained. getTool reads a slot by type, and describe lists the
 * filled slots' names, one per line, always in busybox, toybox, toolbox order.
 */
package app.rootinfo;

import java.util.List;

public final class ToolDetails {
    // bit set of the tool types found: 1 busybox, 2 toybox, 4 toolbox
    public int flags;
    public ToolEntry busybox;
    public final RootTools rootTools;
    public ToolEntry toolbox;
    public ToolEntry toybox;


    public ToolDetails(RootTools rootTools) {
        this.rootTools = rootTools;
    }

    public final String describe() {
        String sb = "";
        ToolEntry busybox = this.busybox;
        if (busybox != null) {
            sb = sb + busybox.toString() + "\n";
        }
        ToolEntry toybox = this.toybox;
        if (toybox != null) {
            sb = sb + toybox.toString() + "\n";
        }
        ToolEntry toolbox = this.toolbox;
        if (toolbox != null) {
            sb = sb + toolbox.toString() + "\n";
        }
        // drop the trailing line break
        if (sb.length() > 1) {
            // One tool gives "busybox\n", trimmed to "busybox"; with no tools sb stays "" and is
            // left as is.
            sb = sb.substring(0, sb.length() - 1);
        }
        return sb;
    }

    public final ToolDetails addTool(int type, List<String> list) {
        // Only a non-null, non-empty path list is recorded; adding the same type again replaces
        // the earlier entry, and its flag bit stays set.
        if (list != null && !list.isEmpty()) {
            ToolEntry entry = new ToolEntry(this.rootTools, type, list);
            if (type != 1) {
                if (type != 2) {
                    if (type == 4) {
                        this.toolbox = entry;
                    }
                } else {
                    this.toybox = entry;
                }
            } else {
                this.busybox = entry;
            }
            this.flags = type | this.flags;
        }
        return this;
    }

    /**
     * Returns null for any type other than 1, 2 or 4, and for a valid type whose slot was never
     * filled.
     */
    public final ToolEntry getTool(int type) {
        if (type != 1) {
            if (type != 2) {
                return type != 4 ? null : this.toolbox;
            }
            return this.toybox;
        }
        return this.busybox;
    }
}
