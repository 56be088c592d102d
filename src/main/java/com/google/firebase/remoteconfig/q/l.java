package com.google.firebase.remoteconfig.q;

import c.f.c.q;

import java.io.IOException;

/**
 * Message with an int e (field 1), a long f (field 2) and a String g (field 3). Bits 1, 2 and 4 of
 * d mark each one as read.
 */
public final class l extends c.f.c.i<l, l.a_2> implements m {
    private static final l h;
    private static volatile q<l> i_3;
    private int d;
    private long f;
    private String g = "";
    private int e;

    public static final class a_2 extends c.f.c.i.b_2<l, a_2> implements m {
        private a_2() {
            super(l.h);
        }
    }

    static {
        h = new l();
        h.e();
    }

    private l() {
    }

    /**
     * Parser reached through the default instance; j uses it to read each element of its list.
     */
    public static q<l> l() {
        return h.c();
    }

    @Override
    protected final Object a(c.f.c.i.j method, Object arg1, Object arg2) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE:
                return new l();
            case IS_INITIALIZED:
                return h;
            // There are no list fields, so this step has nothing to do.
            case MAKE_IMMUTABLE:
                return null;
            case NEW_BUILDER:
                return new a_2();
            case VISIT:
                c.f.c.i.k visitor = (c.f.c.i.k) arg1;
                l other = (l) arg2;
                this.e = visitor.a(j(), this.e, other.j(), other.e);
                this.f = visitor.a(h(), this.f, other.h(), other.f);
                this.g = visitor.a(i(), this.g, other.i(), other.g);
                if (visitor == c.f.c.i.i_2.a) {
                    this.d |= other.d;
                }
                return this;
            case MERGE_FROM_STREAM:
                c.f.c.e_2 input = (c.f.c.e_2) arg1;
                c.f.c.g_2 extensionRegistry = (c.f.c.g_2) arg2;
                boolean done = false;
                while (!done) {
                    try {
                        int tag = input.q();
                        // Tag 0 marks the end of the input
                        if (tag == 0) {
                            done = true;
                        } else if (tag == 8) {
                            // Tag 8 = (1 << 3) | 0: field 1 as a varint.
                            this.d |= 1;
                            this.e = input.g();
                        } else if (tag == 17) {
                            // Tag 17 = (2 << 3) | 1: field 2 as a fixed 64-bit value.
                            this.d |= 2;
                            this.f = input.f();
                        } else if (tag == 26) {
                            // Tag 26 = (3 << 3) | 2: field 3 as a string. Bit 4 is set only after
                            // o() returns, so a failed read leaves it clear.
                            String s = input.o();
                            this.d |= 4;
                            this.g = s;
                        } else if (!a(tag, input)) {
                            done = true;
                        }
                    } catch (c.f.c.k e) {
                        e.a(this);
                        throw new RuntimeException(e);
                    } catch (IOException e2) {
                        c.f.c.k wrapped = new c.f.c.k(e2.getMessage());
                        wrapped.a(this);
                        throw new RuntimeException(wrapped);
                    }
                }
                break;
            case GET_DEFAULT_INSTANCE:
                break;
            case GET_PARSER:
                if (i_3 == null) {
                    synchronized (l.class) {
                        if (i_3 == null) {
                            i_3 = new c.f.c.i.c_2<>(h);
                        }
                    }
                }
                return i_3;
            default:
                throw new UnsupportedOperationException();
        }
        return h;
    }

    /**
     * h(), i() and j() report whether f, g and e were read. A value equal to its default still
     * counts once it was read.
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
