/*
 * Protobuf-lite message read with a(InputStream): fields 1 to 3 are b_2 messages held in e, f and
 * g, field 4 is an f_2 in h, and field 5 is a repeated l list in i. dynamicMethod is the single
 * dispatch point GeneratedMessageLite calls to create, freeze, merge and parse instances and to
 * hand out the parser. The presence bits in d gate writeTo and getSerializedSize, which must check
 * the same fields in the same order so the computed size matches the bytes written. Getter names
 * do not follow field order: j() returns e, h() returns f and i() returns g.
 */
package com.google.firebase.remoteconfig.q;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;

import java.io.IOException;
import java.io.InputStream;

/**
 * Message with three b_2 fields (e, f, g), one f_2 field (h) and a list of l (i). Bits 1, 2, 4
 * and 8 of d record that e, f, g and h were read; the list has no bit.
 */
public final class j extends GeneratedMessageLite<j, j.a_2> implements k {
    private static final j DEFAULT_INSTANCE;
    private static volatile Parser<j> PARSER;
    /**
     * Presence bits: 1 for e, 2 for f, 4 for g and 8 for h. Parsing sets them, VISIT merging ORs
     * them in, and nothing here clears one.
     */
    private int d;
    private b_2 e;
    private b_2 f;
    private f_2 h;
    /**
     * Starts as the shared immutable empty list; MERGE_FROM_STREAM copies it before the first add.
     */
    private Internal.ProtobufList<l> i = GeneratedMessageLite.emptyProtobufList();
    private b_2 g;

    public static final class a_2 extends GeneratedMessageLite.Builder<j, a_2> implements k {
        private a_2() {
            super(j.DEFAULT_INSTANCE);
        }
    }

    static {
        // One shared default instance. makeImmutable() runs on it before the builder, the parser
        // or a(InputStream) use it.
        DEFAULT_INSTANCE = new j();
        DEFAULT_INSTANCE.makeImmutable();
    }

    private j() {
    }

    /**
     * Parses a whole message from the stream, starting from DEFAULT_INSTANCE.
     */
    public static j a(InputStream input) throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }

    /**
     * arg1 and arg2 mean different things per case: the visitor and the other message for VISIT,
     * the input stream and extension registry for MERGE_FROM_STREAM.
     */
    @Override
    protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg1, Object arg2) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE:
                return new j();
            // A non-null result reports the message as initialized; no field is checked.
            case IS_INITIALIZED:
                return DEFAULT_INSTANCE;
            case MAKE_IMMUTABLE:
                // Only the repeated list is frozen here.
                this.i.makeImmutable();
                return null;
            case NEW_BUILDER:
                return new a_2();
            case VISIT:
                GeneratedMessageLite.Visitor visitor = (GeneratedMessageLite.Visitor) arg1;
                j other = (j) arg2;
                // The visitor combines each field of other into this one; which rule applies
                // depends on the visitor passed in.
                this.e = visitor.visitMessage(this.e, other.e);
                this.f = visitor.visitMessage(this.f, other.f);
                this.g = visitor.visitMessage(this.g, other.g);
                this.h = visitor.visitMessage(this.h, other.h);
                this.i = visitor.visitList(this.i, other.i);
                // Presence bits are combined only when merging, so a field set in either message
                // counts as set afterwards: d = 1 merged with other.d = 8 gives 9.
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
                        } else if (tag == 10) {
                            // Tag 10 = (1 << 3) | 2 is field 1, length-delimited. If e was already
                            // read, the new message is merged onto a builder of the old one, so
                            // the later occurrence's fields win and fields only the earlier one
                            // had are kept.
                            GeneratedMessageLite.Builder subBuilder;
                            if ((this.d & 1) == 1) {
                                subBuilder = (b_2.a_2) this.e.toBuilder();
                            } else {
                                subBuilder = null;
                            }
                            this.e = input.readMessage(b_2.n(), extensionRegistry);
                            if (subBuilder != null) {
                                subBuilder.mergeFrom(this.e);
                                this.e = (b_2) subBuilder.buildPartial();
                            }
                            this.d |= 1;
                        } else if (tag == 18) {
                            // Tag 18 is field 2, with the same merge-on-repeat rule applied to f
                            // and bit 2.
                            GeneratedMessageLite.Builder subBuilder;
                            if ((this.d & 2) == 2) {
                                subBuilder = (b_2.a_2) this.f.toBuilder();
                            } else {
                                subBuilder = null;
                            }
                            this.f = input.readMessage(b_2.n(), extensionRegistry);
                            if (subBuilder != null) {
                                subBuilder.mergeFrom(this.f);
                                this.f = (b_2) subBuilder.buildPartial();
                            }
                            this.d |= 2;
                        } else if (tag == 26) {
                            // Tag 26 is field 3, handled the same way for g and bit 4.
                            GeneratedMessageLite.Builder subBuilder;
                            if ((this.d & 4) == 4) {
                                subBuilder = (b_2.a_2) this.g.toBuilder();
                            } else {
                                subBuilder = null;
                            }
                            this.g = input.readMessage(b_2.n(), extensionRegistry);
                            if (subBuilder != null) {
                                subBuilder.mergeFrom(this.g);
                                this.g = (b_2) subBuilder.buildPartial();
                            }
                            this.d |= 4;
                        } else if (tag == 34) {
                            // Tag 34 is field 4, parsed with f_2's parser into h and marked by bit
                            // 8.
                            GeneratedMessageLite.Builder subBuilder;
                            if ((this.d & 8) == 8) {
                                subBuilder = (f_2.a_2) this.h.toBuilder();
                            } else {
                                subBuilder = null;
                            }
                            this.h = input.readMessage(f_2.l(), extensionRegistry);
                            if (subBuilder != null) {
                                subBuilder.mergeFrom(this.h);
                                this.h = (f_2) subBuilder.buildPartial();
                            }
                            this.d |= 8;
                        } else if (tag == 42) {
                            // Tag 42 is field 5, and each occurrence appends one l, so three
                            // tag-42 records give three entries in stream order. The shared
                            // immutable list is copied on first use.
                            if (!this.i.isModifiable()) {
                                this.i = GeneratedMessageLite.mutableCopy(this.i);
                            }
                            this.i.add(input.readMessage(l.l(), extensionRegistry));
                        } else if (!parseUnknownField(tag, input)) {
                            done = true;
                        }
                    } catch (InvalidProtocolBufferException e) {
                        // e.setUnfinishedMessage(this) gets this message holding whatever fields were read before the
                        // failure, then the error leaves as a RuntimeException.
                        e.setUnfinishedMessage(this);
                        throw new RuntimeException(e);
                    } catch (IOException ex) {
                        // An IOException is rewrapped in InvalidProtocolBufferException so both failure paths carry the
                        // same cause type.
                        InvalidProtocolBufferException wrapped = new InvalidProtocolBufferException(ex.getMessage());
                        wrapped.setUnfinishedMessage(this);
                        throw new RuntimeException(wrapped);
                    }
                }
                break;
            // Falls through to return DEFAULT_INSTANCE, as MERGE_FROM_STREAM does after its loop.
            case GET_DEFAULT_INSTANCE:
                break;
            case GET_PARSER:
                // Double-checked lazy creation. PARSER is volatile, so no thread sees a half-built
                // parser.
                if (PARSER == null) {
                    synchronized (j.class) {
                        if (PARSER == null) {
                            PARSER = new GeneratedMessageLite.DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                        }
                    }
                }
                return PARSER;
            default:
                // Any method kind not listed is unsupported.
                throw new UnsupportedOperationException();
        }
        // Reached after parsing and for GET_DEFAULT_INSTANCE; the parsed data lives in this, not
        // in the returned value.
        return DEFAULT_INSTANCE;
    }

    /**
     * Writes present fields in number order 1 to 5, then the unknown fields kept from parsing.
     * Fields 1 to 3 go through their getters, so a set bit with a null field would write b_2.m().
     */
    @Override
    public void writeTo(CodedOutputStream output) throws IOException {
        if ((this.d & 1) == 1) {
            output.writeMessage(1, j());
        }
        if ((this.d & 2) == 2) {
            output.writeMessage(2, h());
        }
        if ((this.d & 4) == 4) {
            output.writeMessage(3, i());
        }
        if ((this.d & 8) == 8) {
            output.writeMessage(4, this.h);
        }
        // List entries have no presence bit; an empty list writes nothing for field 5.
        for (l item : this.i) {
            output.writeMessage(5, item);
        }
        this.unknownFields.writeTo(output);
    }

    @Override
    public int getSerializedSize() {
        // Starts from the unknown fields' size and adds each present field's tag and
        // length-prefixed size, mirroring writeTo check for check.
        int size = this.unknownFields.getSerializedSize();
        if ((this.d & 1) == 1) {
            size += CodedOutputStream.computeMessageSize(1, j());
        }
        if ((this.d & 2) == 2) {
            size += CodedOutputStream.computeMessageSize(2, h());
        }
        if ((this.d & 4) == 4) {
            size += CodedOutputStream.computeMessageSize(3, i());
        }
        if ((this.d & 8) == 8) {
            size += CodedOutputStream.computeMessageSize(4, this.h);
        }
        for (l item : this.i) {
            size += CodedOutputStream.computeMessageSize(5, item);
        }
        return size;
    }

    /**
     * Returns f (field 2), or b_2.m() when f is null.
     */
    public b_2 h() {
        return this.f == null ? b_2.m() : this.f;
    }

    /**
     * Returns g (field 3), or b_2.m() when g is null.
     */
    public b_2 i() {
        return this.g == null ? b_2.m() : this.g;
    }

    /**
     * Returns e (field 1), or b_2.m() when e is null.
     */
    public b_2 j() {
        return this.e == null ? b_2.m() : this.e;
    }
}
