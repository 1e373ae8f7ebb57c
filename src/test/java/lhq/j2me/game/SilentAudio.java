/*
 * Supplies a javax.sound.sampled mixer provider that reports one mixer, and every getMixer call
 * returns a fresh Device. Device is both that mixer and its only kind of source line, and getLine
 * hands out another new Device, so each line keeps its own format, flags and frame count. A line
 * must be opened with a format before write or getMicrosecondPosition, which divide by that
 * format's frame size and rate. Written bytes are counted as frames while the writing thread
 * sleeps for their playing time.
 */
package lhq.j2me.game;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Control;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.Line;
import javax.sound.sampled.LineListener;
import javax.sound.sampled.Mixer;
import javax.sound.sampled.SourceDataLine;
import javax.sound.sampled.spi.MixerProvider;

/**
 * Stand-in for a sound card in the tests: a mixer whose one output line takes the sound and
 * drops it, at the pace it would play, so that MicroEmulator's MIDI players can start on a
 * machine without audio.
 */
public class SilentAudio extends MixerProvider {

    /**
     * The empty subclass body is needed because the Mixer.Info constructor is protected.
     */
    private static final Mixer.Info INFO = new Mixer.Info("silent", "tests", "no sound card", "1") {
    };

    @Override
    public Mixer.Info[] getMixerInfo() {
        return new Mixer.Info[] { INFO };
    }

    @Override
    public Mixer getMixer(Mixer.Info info) {
        // The requested info is not checked against INFO.
        return new Device();
    }

    static class Device implements Mixer, SourceDataLine {
        private AudioFormat format;
        private boolean open;
        private boolean running;
        private long frames;

        public Mixer.Info getMixerInfo() { return INFO; }
        public Line.Info[] getSourceLineInfo() { return new Line.Info[] { getLineInfo() }; }
        public Line.Info[] getTargetLineInfo() { return new Line.Info[0]; }
        public Line.Info[] getSourceLineInfo(Line.Info info) { return isLineSupported(info) ? getSourceLineInfo() : getTargetLineInfo(); }
        public Line.Info[] getTargetLineInfo(Line.Info info) { return getTargetLineInfo(); }
        /**
         * Only the exact SourceDataLine class matches, so requests for DataLine or Clip are
         * refused.
         */
        public boolean isLineSupported(Line.Info info) { return info.getLineClass() == SourceDataLine.class; }
        public Line getLine(Line.Info info) { return new Device(); }
        public int getMaxLines(Line.Info info) { return AudioSystem.NOT_SPECIFIED; }
        public Line[] getSourceLines() { return new Line[0]; }
        public Line[] getTargetLines() { return new Line[0]; }
        public void synchronize(Line[] lines, boolean maintainSync) { }
        public void unsynchronize(Line[] lines) { }
        public boolean isSynchronizationSupported(Line[] lines, boolean maintainSync) { return false; }

        public Line.Info getLineInfo() { return new DataLine.Info(SourceDataLine.class, format); }
        public void open() { open = true; }
        public void open(AudioFormat format) { open(format, 4096); }
        /**
         * The requested size is ignored, and getBufferSize keeps reporting 4096.
         */
        public void open(AudioFormat format, int bufferSize) { this.format = format; open = true; }
        public void close() { open = false; running = false; }
        public boolean isOpen() { return open; }
        public Control[] getControls() { return new Control[0]; }
        public boolean isControlSupported(Control.Type control) { return false; }
        public Control getControl(Control.Type control) { throw new IllegalArgumentException(); }
        public void addLineListener(LineListener listener) { }
        public void removeLineListener(LineListener listener) { }

        /** Drops the bytes after the time they would take to play. */
        public int write(byte[] b, int off, int len) {
            // Leftover bytes of a partial frame are still returned as written but not counted. For
            // example, 4-byte frames at 44100 Hz with len 4410 give 1102 frames and a sleep of 24
            // ms.
            int frameCount = len / format.getFrameSize();
            frames += frameCount;
            try {
                Thread.sleep((long) (frameCount * 1000 / format.getFrameRate()));
            } catch (InterruptedException e) {
                // Restores the interrupt flag so the caller can see it, while the bytes still
                // count as written.
                Thread.currentThread().interrupt();
            }
            return len;
        }
        public void drain() { }
        public void flush() { }
        public void start() { running = true; }
        public void stop() { running = false; }
        public boolean isRunning() { return running; }
        public boolean isActive() { return running; }
        public AudioFormat getFormat() { return format; }
        public int getBufferSize() { return 4096; }
        /**
         * A constant free space lets writers go on without waiting for room.
         */
        public int available() { return 4096; }
        public int getFramePosition() { return (int) frames; }
        public long getLongFramePosition() { return frames; }
        /**
         * For example, 44100 frames at 44100 Hz give 1,000,000 microseconds.
         */
        public long getMicrosecondPosition() { return (long) (frames * 1000000 / format.getFrameRate()); }
        public float getLevel() { return 0; }
    }

}
