/*
 * Base for per-tick model motions. onTick advances a tick counter, the subclass's apply() writes
 * offsets into rot and pos, and those offsets are added to the 3D object's rotation and position.
 */
package nl.daltaro.weapons3d.animation;

import min3d.core.Object3d;
import min3d.vos.Number3d;

public abstract class Animation {
    protected int tick;
    private boolean cycle = true;
    /**
     * -1 means no length. Then tick % -1 is 0, so isFullCycle is true and isDone is true from the
     * first tick on; a value of 0 would make the modulo throw.
     */
    protected int tickDuration = -1;
    protected Number3d rot = new Number3d();
    protected Number3d pos = new Number3d();

    public void setTickDuration(int tickDuration) {
        this.tickDuration = tickDuration;
    }

    public void onTick(Object3d obj) {
        // Reads as cycle || (tickDuration != -1 && tick < tickDuration). A non-cycling animation
        // of 14 ticks stops counting at 14 but keeps re-applying its last pose.
        if (cycle || tickDuration != -1 && tick < tickDuration)
            tick++;
        apply(obj);
    }

    protected void apply(Object3d obj) {
        apply();
        obj.rotation().add(rot);
        obj.position().add(pos);
    }

    public boolean isFullCycle() {
        return tick % tickDuration == 0;
    }

    public int getTick() {
        return tick;
    }

    public void setCycle(boolean cycle) {
        this.cycle = cycle;
    }

    public boolean isCycle() {
        return cycle;
    }

    public boolean isDone() {
        return tick != 0 && isFullCycle();
    }

    public void reset() {
        tick = 0;
    }

    protected abstract void apply();
}
