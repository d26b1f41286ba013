/*
 * Holds either a byte grid or a 256-slot table of child matrices. The three-argument constructor
 * with any kind other than 1 or 2 allocates a y-by-x byte array, which get, set, setBit and
 * toString use. Kinds 1 and 2 keep no storage. The one-argument constructor always makes the child
 * table with zero width and height.
 */
package matrix;

public final class BitMatrix {
    public final int height;
    public final int kind;
    public final Object[] matrix;
    public final int width;

    public BitMatrix(int x, int y, int kind) {
        this.kind = kind;
        switch (kind) {
            case 1: {
                this.matrix = null;
                this.width = x;
                // Height is the low three bits of y with 0 mapped to 8, so y = 13 gives 5 and y =
                // 16 gives 8.
                this.height = (y & 7) == 0 ? 8 : y & 7;
                break;
            }
            case 2: {
                this.matrix = null;
                this.width = x;
                this.height = (y & 7) == 0 ? 8 : y & 7;
                break;
            }
            default: {
                // rows are indexed by y, columns by x
                this.matrix = new byte[y][x];
                this.width = x;
                this.height = y;
                break;
            }
        }
    }

    public BitMatrix(int kind) {
        this.kind = kind;
        switch (kind) {
            case 2: {
                this.matrix = new BitMatrix[256];
                this.width = 0;
                this.height = 0;
                break;
            }
            default: {
                this.matrix = new BitMatrix[256];
                this.width = 0;
                this.height = 0;
            }
        }
    }

    public byte get(int x, int y) {
        // Indexing is [y][x]; a matrix without a byte grid fails the cast, and out-of-range
        // coordinates throw ArrayIndexOutOfBoundsException.
        return ((byte[][]) this.matrix)[y][x];
    }

    /**
     * val is narrowed to a byte, so 257 is stored as 1.
     */
    public void set(int x, int y, int val) {
        ((byte[][]) this.matrix)[y][x] = (byte) val;
    }

    public void setBit(int x, int y, boolean bit) {
        ((byte[][]) this.matrix)[y][x] = (byte) (bit ? 1 : 0);
    }

    @Override
    public String toString() {
        // Each cell prints as " 0", " 1", or two spaces for any other value, and each row ends in
        // a newline; other kinds use Object.toString.
        switch (this.kind) {
            case 0: {
                StringBuilder result = new StringBuilder(((this.width * 2) * this.height) + 2);
                int w = this.width;
                int h = this.height;
                byte[][] mat = (byte[][]) this.matrix;
                for (int i = 0; i < h; i++) {
                    byte[] row = mat[i];
                    for (int j = 0; j < w; j++) {
                        switch (row[j]) {
                            case 0:
                                result.append(" 0");
                                break;
                            case 1:
                                result.append(" 1");
                                break;
                            default:
                                result.append("  ");
                                break;
                        }
                    }
                    result.append('\n');
                }
                return result.toString();
            }
            default:
                return super.toString();
        }
    }
}
