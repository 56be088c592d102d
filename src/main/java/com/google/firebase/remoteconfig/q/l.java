/*
 * Protobuf-lite message with three scalar fields: e as int32 field 1, f as fixed64 field 2 and g
 * as a UTF-8 string field 3, tracked by bits 1, 2 and 4 of d. dynamicMethod handles creation,
 * merging and stream parsing, and writeTo and getSerializedSize emit only fields whose bit is set.
 * The static l() hands out the parser j uses to read its repeated field 5.
 */
package com.google.firebase.remoteconfig.q;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;

import java.io.IOException;

public final class l extends GeneratedMessageLite<l, l.a_2> implements m {
    private static final l DEFAULT_INSTANCE;
    private static volatile Parser<l> PARSER;
    /**
     * Presence bits tested by j() (1), h() (2) and i() (4).
     */
    private int d;
    private long f;
    private String g = "";
    private int e;

    public static final class a_2 extends GeneratedMessageLite.Builder<l, a_2> implements m {
        private a_2() {
            super(l.DEFAULT_INSTANCE);
        }
    }

    static {
        DEFAULT_INSTANCE = new l();
        DEFAULT_INSTANCE.makeImmutable();
    }

    private l() {
    }

    /**
     * One parser instance for all callers, created lazily through GET_PARSER.
     */
    public static Parser<l> l() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    @Override
    protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg1, Object arg2) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE:
                return new l();
            case IS_INITIALIZED:
                return DEFAULT_INSTANCE;
            case MAKE_IMMUTABLE:
                // There are no list fields, so nothing needs freezing.
                return null;
            case NEW_BUILDER:
                return new a_2();
            case VISIT:
                GeneratedMessageLite.Visitor visitor = (GeneratedMessageLite.Visitor) arg1;
                l other = (l) arg2;
                // Each visit passes both presence flags along with both values, so the visitor can
                // tell an unset field from one set to 0 or "".
                this.e = visitor.visitInt(j(), this.e, other.j(), other.e);
                this.f = visitor.visitLong(h(), this.f, other.h(), other.f);
                this.g = visitor.visitString(i(), this.g, other.i(), other.g);
                if (visitor == GeneratedMessageLite.MergeFromVisitor.INSTANCE) {
                    this.d |= other.d;
                }
                return this;
            case MERGE_FROM_STREAM:
                CodedInputStream input = (CodedInputStream) arg1;
                ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite) arg2;
                boolean done = false;
                while (!done) {
                    try {
                        int tag = input.readTag();
                        // Tag 0 marks the end of the input
                        if (tag == 0) {
                            done = true;
                        } else if (tag == 8) {
                            // Tag 8 = (1 << 3) | 0 is field 1 as a varint. The bit is set before
                            // the read, unlike field 3, so a failed read leaves bit 1 set.
                            this.d |= 1;
                            this.e = input.readInt32();
                        } else if (tag == 17) {
                            // Tag 17 = (2 << 3) | 1 is field 2 as eight fixed bytes; a later
                            // occurrence overwrites an earlier one.
                            this.d |= 2;
                            this.f = input.readFixed64();
                        } else if (tag == 26) {
                            // Tag 26 = (3 << 3) | 2: field 3 as a string. Bit 4 is set only after
                            // readStringRequireUtf8 returns, so a failed read leaves it clear.
                            String s = input.readStringRequireUtf8();
                            this.d |= 4;
                            this.g = s;
                        } else if (!parseUnknownField(tag, input)) {
                            done = true;
                        }
                    } catch (InvalidProtocolBufferException e) {
                        // The partly read message is attached before rethrowing, as in j.
                        e.setUnfinishedMessage(this);
                        throw new RuntimeException(e);
                    } catch (IOException ex) {
                        InvalidProtocolBufferException wrapped = new InvalidProtocolBufferException(ex.getMessage());
                        wrapped.setUnfinishedMessage(this);
                        throw new RuntimeException(wrapped);
                    }
                }
                break;
            case GET_DEFAULT_INSTANCE:
                break;
            case GET_PARSER:
                if (PARSER == null) {
                    synchronized (l.class) {
                        if (PARSER == null) {
                            PARSER = new GeneratedMessageLite.DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                        }
                    }
                }
                return PARSER;
            default:
                throw new UnsupportedOperationException();
        }
        return DEFAULT_INSTANCE;
    }

    @Override
    public void writeTo(CodedOutputStream output) throws IOException {
        // Presence, not value, decides what is written: e = 0 with bit 1 set still writes field 1
        // as 2 bytes, tag 8 and the varint 0.
        if (j()) {
            output.writeInt32(1, this.e);
        }
        if (h()) {
            output.writeFixed64(2, this.f);
        }
        if (i()) {
            output.writeString(3, this.g);
        }
        this.unknownFields.writeTo(output);
    }

    @Override
    public int getSerializedSize() {
        int size = this.unknownFields.getSerializedSize();
        if (j()) {
            size += CodedOutputStream.computeInt32Size(1, this.e);
        }
        if (h()) {
            // A present field 2 always adds 9 bytes: 1 tag byte plus 8 fixed bytes.
            size += CodedOutputStream.computeFixed64Size(2, this.f);
        }
        if (i()) {
            size += CodedOutputStream.computeStringSize(3, this.g);
        }
        return size;
    }

    /**
     * True once field 2 has been read or merged in.
     */
    public boolean h() {
        return (this.d & 2) == 2;
    }

    public boolean i() {
        return (this.d & 4) == 4;
    }

    public boolean j() {
        return (this.d & 1) == 1;
    }
}
