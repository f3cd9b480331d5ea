// Stands in for the support library's FragmentTransaction under its obfuscated name af: records add/replace/remove/detach/attach, runs them on commit and undoes them when popped.
package android.support.v4.app;

import java.util.ArrayList;

public class af {
    private static final int ADD = 0, REPLACE = 1, REMOVE = 2, DETACH = 3, ATTACH = 4;

    private final u manager;
    private final ArrayList<Op> ops = new ArrayList<Op>();
    private boolean addToBackStack;
    String name;

    af(u manager) {
        this.manager = manager;
    }

    private af op(int cmd, int containerId, m fragment, String tag) {
        if (cmd == ADD || cmd == REPLACE) {
            fragment.containerId = containerId;
            if (tag != null) {
                fragment.tag = tag;
            }
        }
        ops.add(new Op(cmd, containerId, fragment));
        return this;
    }

    /** add */
    public af a(int containerId, m fragment) {
        return op(ADD, containerId, fragment, null);
    }

    /** add */
    public af a(int containerId, m fragment, String tag) {
        return op(ADD, containerId, fragment, tag);
    }

    /** replace */
    public af b(int containerId, m fragment, String tag) {
        return op(REPLACE, containerId, fragment, tag);
    }

    /** remove */
    public af a(m fragment) {
        return op(REMOVE, 0, fragment, null);
    }

    /** detach */
    public af b(m fragment) {
        return op(DETACH, 0, fragment, null);
    }

    /** attach */
    public af c(m fragment) {
        return op(ATTACH, 0, fragment, null);
    }

    /** setTransition: fragments change without animation here. */
    public af a(int transition) {
        return this;
    }

    /** addToBackStack */
    public af a(String name) {
        addToBackStack = true;
        this.name = name;
        return this;
    }

    /** commit */
    public int a() {
        manager.enqueue(new Runnable() {
            @Override
            public void run() {
                af.this.run(false);
                if (addToBackStack) {
                    manager.pushed(af.this);
                }
            }
        });
        // Always -1, even when added to the back stack, where the library returns the back-stack
        // entry's index.
        return -1;
    }

    /** commitAllowingStateLoss */
    public int b() {
        // Neither commit checks for saved state here, where the library's commit throws after
        // onSaveInstanceState.
        return a();
    }

    /** Runs the operations, or with undo, reverses them in reverse order (pop). */
    void run(boolean undo) {
        for (int n = 0; n < ops.size(); n++) {
            Op op = ops.get(undo ? ops.size() - 1 - n : n);
            int cmd = op.cmd;
            m f = op.fragment;
            if (cmd == REPLACE) {
                if (undo) {
                    manager.remove(f);
                    for (m old : op.replaced) {
                        manager.add(old);
                    }
                } else {
                    op.replaced.clear();
                    for (m old : manager.inContainer(op.containerId)) {
                        if (old != f) {
                            op.replaced.add(old);
                            manager.remove(old);
                        }
                    }
                    manager.add(f);
                }
            } else if (cmd == (undo ? REMOVE : ADD)) {
                manager.add(f);
            } else if (cmd == (undo ? ADD : REMOVE)) {
                manager.remove(f);
            } else {
                manager.detach(f, cmd == (undo ? ATTACH : DETACH));
            }
        }
    }

    private static final class Op {
        final int cmd, containerId;
        final m fragment;
        final ArrayList<m> replaced = new ArrayList<m>();

        Op(int cmd, int containerId, m fragment) {
            this.cmd = cmd;
            this.containerId = containerId;
            this.fragment = fragment;
        }
    }
}
