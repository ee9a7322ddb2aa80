/*
 * Holds the format fields of a WAV header and the byte range of its data chunk, and converts
 * between input offsets and playback time. Time is measured from dataStart at bytesPerSecond, and
 * seek targets are snapped to whole blocks. Both bounds stay at -1 until setDataBounds is called,
 * and seek points and duration depend on them.
 */
package com.google.android.exoplayer2.extractor.wav;

import com.google.android.exoplayer2.extractor.SeekMap;
import com.google.android.exoplayer2.extractor.SeekPoint;
import com.google.android.exoplayer2.util.Util;

final class WavSeekMap implements SeekMap {
    private final int bitsPerSample;
    private final int blockSize;
    private long dataEnd;
    private int dataStart;
    private final int pcmEncoding;
    private final int bytesPerSecond;
    private final int sampleRate;
    private final int channelCount;

    public WavSeekMap(int channelCount, int sampleRate, int bytesPerSecond, int blockSize, int bitsPerSample, int pcmEncoding) {
        this.channelCount = channelCount;
        this.sampleRate = sampleRate;
        this.bytesPerSecond = bytesPerSecond;
        this.blockSize = blockSize;
        this.bitsPerSample = bitsPerSample;
        this.pcmEncoding = pcmEncoding;
        this.dataStart = -1;
        this.dataEnd = -1;
    }

    @Override
    public boolean isSeekable() {
        return true;
    }

    @Override
    public SeekMap.SeekPoints getSeekPoints(long timeUs) {
        long dataLimit = this.dataEnd - this.dataStart;
        long position = (this.bytesPerSecond * timeUs) / 1000000;
        int blockSize = this.blockSize;
        // Rounds the byte offset down to a block boundary and clamps it to the last whole block.
        // Example: at 176400 bytes/s with 4-byte blocks, timeUs 1000010 gives 176401, which aligns
        // to 176400 and maps back to 1000000 µs.
        long blockAlignedPosition = Util.constrainValue((position / blockSize) * blockSize, 0L, dataLimit - blockSize);
        long seekPosition = this.dataStart + blockAlignedPosition;
        long seekTimeUs = getTimeUs(seekPosition);
        SeekPoint seekPointA = new SeekPoint(seekTimeUs, seekPosition);
        // One point is enough when the snapped time is not before the target or no later block
        // exists. Otherwise the next block is added as a second point, so the two bracket the
        // target, as in the example above.
        if (seekTimeUs >= timeUs || blockAlignedPosition == dataLimit - this.blockSize) {
            return new SeekMap.SeekPoints(seekPointA);
        }
        long nextPosition = seekPosition + this.blockSize;
        SeekPoint seekPointB = new SeekPoint(getTimeUs(nextPosition), nextPosition);
        return new SeekMap.SeekPoints(seekPointA, seekPointB);
    }

    public void setDataBounds(int dataStart, long dataEnd) {
        this.dataStart = dataStart;
        this.dataEnd = dataEnd;
    }

    public long getTimeUs(long position) {
        // Positions before dataStart map to time 0.
        return Math.max(0L, position - this.dataStart) * 1000000L / this.bytesPerSecond;
    }

    public long getDataEnd() {
        return this.dataEnd;
    }

    @Override
    public long getDurationUs() {
        // Counts whole frames and divides by the sample rate. For example, 1764000 data bytes in
        // 4-byte blocks at 44100 Hz give 10000000 µs.
        return ((this.dataEnd - this.dataStart) / this.blockSize * 1000000L) / this.sampleRate;
    }

    public boolean hasDataBounds() {
        // Only dataStart is tested; -1 is the unset value from the constructor.
        return this.dataStart != -1;
    }

    public int getBitrate() {
        // Gives bits per second, e.g. 44100 × 16 × 2 = 1411200.
        return this.sampleRate * this.bitsPerSample * this.channelCount;
    }

    public int getChannelCount() {
        return this.channelCount;
    }

    public int getSampleRate() {
        return this.sampleRate;
    }

    public int getPcmEncoding() {
        return this.pcmEncoding;
    }

    public int getBlockSize() {
        return this.blockSize;
    }

    public int getDataStart() {
        return this.dataStart;
    }
}
