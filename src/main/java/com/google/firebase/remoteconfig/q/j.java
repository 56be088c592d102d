package com.google.firebase.remoteconfig.q;

import com.google.protobuf.Parser;

import java.io.IOException;
import java.io.InputStream;

/**
 * Message with three b_2 fields (e, f, g), one f_2 field (h) and a list of l (i_3). Bits 1, 2, 4
 * and 8 of d record that e, f, g and h were read; the list has no bit.
 */
public final class j extends com.google.protobuf.GeneratedMessageLite<j, j.a_2> implements com.google.firebase.remoteconfig.q.k {
    private static final com.google.firebase.remoteconfig.q.j j_3;
    private static volatile Parser<com.google.firebase.remoteconfig.q.j> k;
    private int d;
    private com.google.firebase.remoteconfig.q.b_2 e;
    private com.google.firebase.remoteconfig.q.b_2 f;
    private com.google.firebase.remoteconfig.q.f_2 h;
    private com.google.protobuf.Internal.ProtobufList<l> i_3 = com.google.protobuf.GeneratedMessageLite.emptyProtobufList();
    private com.google.firebase.remoteconfig.q.b_2 g;

    public static final class a_2 extends com.google.protobuf.GeneratedMessageLite.Builder<com.google.firebase.remoteconfig.q.j, a_2> implements com.google.firebase.remoteconfig.q.k {
        private a_2() {
            super(com.google.firebase.remoteconfig.q.j.j_3);
        }
    }

    static {
        // One shared default instance. e() runs on it before the builder, the parser or
        // a(InputStream) use it.
        j_3 = new com.google.firebase.remoteconfig.q.j();
        j_3.makeImmutable();
    }

    private j() {
    }

    /**
     * Parses a whole message from the stream, starting from the default instance j_3.
     */
    public static com.google.firebase.remoteconfig.q.j a(InputStream input) throws IOException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(j_3, input);
    }

    @Override
    protected final Object dynamicMethod(com.google.protobuf.GeneratedMessageLite.MethodToInvoke method, Object arg1, Object arg2) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE:
                return new com.google.firebase.remoteconfig.q.j();
            case IS_INITIALIZED:
                return j_3;
            // Only the list field has a step here; the single-message fields need none.
            case MAKE_IMMUTABLE:
                this.i_3.makeImmutable();
                return null;
            case NEW_BUILDER:
                return new a_2();
            case VISIT:
                com.google.protobuf.GeneratedMessageLite.Visitor visitor = (com.google.protobuf.GeneratedMessageLite.Visitor) arg1;
                com.google.firebase.remoteconfig.q.j other = (com.google.firebase.remoteconfig.q.j) arg2;
                this.e = visitor.visitMessage(this.e, other.e);
                this.f = visitor.visitMessage(this.f, other.f);
                this.g = visitor.visitMessage(this.g, other.g);
                this.h = visitor.visitMessage(this.h, other.h);
                this.i_3 = visitor.visitList(this.i_3, other.i_3);
                // Presence bits are combined only for this one visitor; any other visitor leaves d
                // as it was.
                if (visitor == com.google.protobuf.GeneratedMessageLite.MergeFromVisitor.INSTANCE) {
                    this.d |= other.d;
                }
                return this;
            case MERGE_FROM_STREAM:
                com.google.protobuf.CodedInputStream input = (com.google.protobuf.CodedInputStream) arg1;
                com.google.protobuf.ExtensionRegistryLite extensionRegistry = (com.google.protobuf.ExtensionRegistryLite) arg2;
                boolean done = false;
                while (!done) {
                    try {
                        int tag = input.readTag();
                        // Tag 0 marks the end of the input
                        if (tag == 0) {
                            done = true;
                        } else if (tag == 10) {
                            // Tag 10 = (1 << 3) | 2: field 1, length-delimited, read into e with
                            // bit 1.
                            com.google.protobuf.GeneratedMessageLite.Builder subBuilder;
                            // If e was already read, the new value goes through a builder made
                            // from the old one instead of replacing it outright.
                            if ((this.d & 1) == 1) {
                                subBuilder = (com.google.firebase.remoteconfig.q.b_2.a_2) this.e.toBuilder();
                            } else {
                                subBuilder = null;
                            }
                            this.e = input.readMessage(com.google.firebase.remoteconfig.q.b_2.n(), extensionRegistry);
                            if (subBuilder != null) {
                                subBuilder.mergeFrom(this.e);
                                this.e = (com.google.firebase.remoteconfig.q.b_2) subBuilder.buildPartial();
                            }
                            this.d |= 1;
                        } else if (tag == 18) {
                            // Tag 18 = (2 << 3) | 2: field 2 into f with bit 2, handled the same
                            // way as e.
                            com.google.protobuf.GeneratedMessageLite.Builder subBuilder;
                            if ((this.d & 2) == 2) {
                                subBuilder = (com.google.firebase.remoteconfig.q.b_2.a_2) this.f.toBuilder();
                            } else {
                                subBuilder = null;
                            }
                            this.f = input.readMessage(com.google.firebase.remoteconfig.q.b_2.n(), extensionRegistry);
                            if (subBuilder != null) {
                                subBuilder.mergeFrom(this.f);
                                this.f = (com.google.firebase.remoteconfig.q.b_2) subBuilder.buildPartial();
                            }
                            this.d |= 2;
                        } else if (tag == 26) {
                            // Tag 26 = (3 << 3) | 2: field 3 into g with bit 4.
                            com.google.protobuf.GeneratedMessageLite.Builder subBuilder;
                            if ((this.d & 4) == 4) {
                                subBuilder = (com.google.firebase.remoteconfig.q.b_2.a_2) this.g.toBuilder();
                            } else {
                                subBuilder = null;
                            }
                            this.g = input.readMessage(com.google.firebase.remoteconfig.q.b_2.n(), extensionRegistry);
                            if (subBuilder != null) {
                                subBuilder.mergeFrom(this.g);
                                this.g = (com.google.firebase.remoteconfig.q.b_2) subBuilder.buildPartial();
                            }
                            this.d |= 4;
                        } else if (tag == 34) {
                            // Tag 34 = (4 << 3) | 2: field 4 into h, an f_2, with bit 8.
                            com.google.protobuf.GeneratedMessageLite.Builder subBuilder;
                            if ((this.d & 8) == 8) {
                                subBuilder = (com.google.firebase.remoteconfig.q.f_2.a_2) this.h.toBuilder();
                            } else {
                                subBuilder = null;
                            }
                            this.h = input.readMessage(com.google.firebase.remoteconfig.q.f_2.l(), extensionRegistry);
                            if (subBuilder != null) {
                                subBuilder.mergeFrom(this.h);
                                this.h = (com.google.firebase.remoteconfig.q.f_2) subBuilder.buildPartial();
                            }
                            this.d |= 8;
                        } else if (tag == 42) {
                            // Tag 42 = (5 << 3) | 2: each occurrence adds one l to the list, so
                            // stream order is kept.
                            if (!this.i_3.isModifiable()) {
                                this.i_3 = com.google.protobuf.GeneratedMessageLite.mutableCopy(this.i_3);
                            }
                            this.i_3.add(input.readMessage(l.l(), extensionRegistry));
                        } else if (!parseUnknownField(tag, input)) {
                            done = true;
                        }
                    } catch (com.google.protobuf.InvalidProtocolBufferException e) {
                        // e.setUnfinishedMessage(this) gets this message holding whatever fields were read before the
                        // failure, then the error leaves as a RuntimeException.
                        e.setUnfinishedMessage(this);
                        throw new RuntimeException(e);
                    } catch (IOException e2) {
                        // An IOException is rewrapped in InvalidProtocolBufferException so both failure paths carry the
                        // same cause type.
                        com.google.protobuf.InvalidProtocolBufferException wrapped = new com.google.protobuf.InvalidProtocolBufferException(e2.getMessage());
                        wrapped.setUnfinishedMessage(this);
                        throw new RuntimeException(wrapped);
                    }
                }
                break;
            // Falls through to return j_3, as MERGE_FROM_STREAM does after its loop.
            case GET_DEFAULT_INSTANCE:
                break;
            case GET_PARSER:
                // Double-checked lazy creation. k is volatile, so no thread sees a half-built
                // parser.
                if (k == null) {
                    synchronized (com.google.firebase.remoteconfig.q.j.class) {
                        if (k == null) {
                            k = new com.google.protobuf.GeneratedMessageLite.DefaultInstanceBasedParser<>(j_3);
                        }
                    }
                }
                return k;
            default:
                throw new UnsupportedOperationException();
        }
        return j_3;
    }

    @Override
    public void writeTo(com.google.protobuf.CodedOutputStream output) throws IOException {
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
        for (l item : this.i_3) {
            output.writeMessage(5, item);
        }
        this.unknownFields.writeTo(output);
    }

    @Override
    public int getSerializedSize() {
        int size = this.unknownFields.getSerializedSize();
        if ((this.d & 1) == 1) {
            size += com.google.protobuf.CodedOutputStream.computeMessageSize(1, j());
        }
        if ((this.d & 2) == 2) {
            size += com.google.protobuf.CodedOutputStream.computeMessageSize(2, h());
        }
        if ((this.d & 4) == 4) {
            size += com.google.protobuf.CodedOutputStream.computeMessageSize(3, i());
        }
        if ((this.d & 8) == 8) {
            size += com.google.protobuf.CodedOutputStream.computeMessageSize(4, this.h);
        }
        for (l item : this.i_3) {
            size += com.google.protobuf.CodedOutputStream.computeMessageSize(5, item);
        }
        return size;
    }

    /**
     * Field 2. None of the three getters returns null: an unread field yields b_2.m().
     */
    public com.google.firebase.remoteconfig.q.b_2 h() {
        return this.f == null ? com.google.firebase.remoteconfig.q.b_2.m() : this.f;
    }

    /**
     * Field 3 (tag 26).
     */
    public com.google.firebase.remoteconfig.q.b_2 i() {
        return this.g == null ? com.google.firebase.remoteconfig.q.b_2.m() : this.g;
    }

    /**
     * Field 1 (tag 10).
     */
    public com.google.firebase.remoteconfig.q.b_2 j() {
        return this.e == null ? com.google.firebase.remoteconfig.q.b_2.m() : this.e;
    }
}
