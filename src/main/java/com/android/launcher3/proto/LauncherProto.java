/*
 * Reads a protobuf message that has no known fields, so parsing a buffer consumes and discards
 * every field in it. mergeFrom skips tags until the input ends or an end-group tag is reached.
 */
package com.android.launcher3.proto;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * UI模块：LauncherProto，Launcher的protobuf数据结构
 */
public final class LauncherProto extends MessageNano {

    // 没有已知字段，跳过所有读到的字段
    @Override
    public LauncherProto mergeFrom(CodedInputByteBufferNano input) throws IOException {
        // The loop stops on tag 0, which is the end of input, or when parseUnknownField returns
        // false, which happens on an end-group tag. Every other tag is skipped.
        while (true) {
            int tag = input.readTag();
            if (tag == 0 || !WireFormatNano.parseUnknownField(input, tag)) {
                return this;
            }
        }
    }
}
