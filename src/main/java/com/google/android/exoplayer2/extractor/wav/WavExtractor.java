/*
 * Extracts raw PCM audio from a WAV stream into one audio track. The first read parses the header
 * into a WavSeekMap, which supplies the track format and the frame size. The reader then finds the
 * data chunk and publishes the seek map. Each later read copies up to 32768 bytes into the track
 * and commits only whole frames as samples. A partial frame stays counted in bufferedBytes until
 * the next call.
 */
package com.google.android.exoplayer2.extractor.wav;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.ParserException;
import com.google.android.exoplayer2.extractor.Extractor;
import com.google.android.exoplayer2.extractor.ExtractorInput;
import com.google.android.exoplayer2.extractor.ExtractorOutput;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.extractor.PositionHolder;
import com.google.android.exoplayer2.extractor.TrackOutput;
import com.google.android.exoplayer2.util.Assertions;

import java.io.IOException;

public final class WavExtractor implements Extractor {
    static {
        ExtractorsFactory factory = () -> {
            return new Extractor[]{new WavExtractor()};
        };
    }
    /**
     * Counts bytes already written to the track but not yet committed. After every read this is
     * less than one frame.
     */
    private int bufferedBytes;
    private int bytesPerFrame;
    private ExtractorOutput extractorOutput;
    private TrackOutput trackOutput;
    private WavSeekMap wavHeader;

    @Override
    public void init(ExtractorOutput output) {
        this.extractorOutput = output;
        this.trackOutput = output.track(0, 1);
        this.wavHeader = null;
        output.endTracks();
    }

    @Override
    public int read(ExtractorInput input, PositionHolder seekPosition) throws IOException, InterruptedException {
        if (this.wavHeader == null) {
            WavSeekMap seekMap = WavHeaderReader.parse(input);
            this.wavHeader = seekMap;
            if (seekMap == null) {
                throw new ParserException("Unsupported or unrecognized wav header.");
            }
            // The maximum input size of 32768 matches the per-read cap below, so no committed
            // sample can exceed it.
            Format format = Format.createAudioSampleFormat(null, "audio/raw", null, seekMap.getBitrate(), 32768, seekMap.getChannelCount(), seekMap.getSampleRate(), seekMap.getPcmEncoding(), null, null, 0, null);
            this.trackOutput.format(format);
            this.bytesPerFrame = seekMap.getBlockSize();
        }
        // Without data bounds, the input is first advanced to the data chunk, and only then is the
        // seek map published, because its times and duration depend on those bounds. When the
        // bounds are already known, a read from position 0 must skip the header again so it is not
        // emitted as audio.
        if (!this.wavHeader.hasDataBounds()) {
            WavHeaderReader.skipToData(input, this.wavHeader);
            this.extractorOutput.seekMap(this.wavHeader);
        } else if (input.getPosition() == 0) {
            input.skipFully(this.wavHeader.getDataStart());
        }
        long dataLimit = this.wavHeader.getDataEnd();
        Assertions.checkState(dataLimit != -1);
        long bytesLeft = dataLimit - input.getPosition();
        // An input position at or past the data end means all audio is consumed, so -1 is
        // returned.
        if (bytesLeft <= 0) {
            return -1;
        }
        // Keeps pending bytes plus new bytes at or under 32768. For example, with 10 bytes pending
        // and 500000 bytes left, at most 32758 bytes are requested.
        int bytesToRead = (int) Math.min(32768 - this.bufferedBytes, bytesLeft);
        int numBytesRead = this.trackOutput.sampleData(input, bytesToRead, true);
        if (numBytesRead != -1) {
            this.bufferedBytes += numBytesRead;
        }
        // Despite its name, this local holds a count of whole frames. With 4-byte blocks, 10
        // pending bytes give 2 frames, an 8-byte sample, and 2 leftover bytes, which are passed as
        // the offset so the sample ends before them.
        int bytesPerFrame = this.bufferedBytes / this.bytesPerFrame;
        if (bytesPerFrame > 0) {
            // The time is taken before the committed size is subtracted, so it belongs to the
            // first pending byte, where this sample starts.
            long timeUs = this.wavHeader.getTimeUs(input.getPosition() - this.bufferedBytes);
            int size = bytesPerFrame * this.bytesPerFrame;
            this.bufferedBytes -= size;
            this.trackOutput.sampleMetadata(timeUs, 1, size, this.bufferedBytes, null);
        }
        return numBytesRead == -1 ? -1 : 0;
    }

    @Override
    public void seek(long position, long timeUs) {
        // A pending partial frame belongs to the old position, so it is dropped. The header and
        // bounds are kept.
        this.bufferedBytes = 0;
    }

    @Override
    public boolean sniff(ExtractorInput input) throws IOException, InterruptedException {
        return WavHeaderReader.parse(input) != null;
    }

    @Override
    public void release() {
    }
}
