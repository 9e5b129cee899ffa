/*
 * Stores a solver row's coefficients as a singly linked list threaded through parallel arrays:
 * variables holds ids, values the coefficients, nextIndices the next slot, with -1 ending the
 * list. A new entry is linked after the last entry with a smaller id, keeping ascending id order,
 * while array slots are handed out in append order and removed ones are marked -1 for reuse.
 * Adding an entry raises the variable's usageCount and calls addRow; removal lowers the count and
 * calls removeRow when asked. Positional accessors walk from head, so they cost time linear in the
 * position.
 */
package solver.linked;

import java.util.Arrays;

import cache.VariableCache;

public class LinkedRowVariables implements SolverRow.RowVariables {

    public final SolverRow rowSystem;
    public final VariableCache cache;

    /**
     * Number of linked entries.
     */
    public int size = 0;
    /**
     * Length of the three arrays; it doubles when no slot is free.
     */
    public int capacity = 8;
    public int[] variables = new int[capacity];
    public int[] nextIndices = new int[capacity];
    public float[] values = new float[capacity];
    /**
     * Slot of the entry with the smallest id, or -1 when the row is empty.
     */
    public int head = -1;
    /**
     * While not full, the last slot handed out, so tail + 1 is the next fresh one; once full, the
     * most recently freed slot, tried before a scan.
     */
    public int tail = -1;

    /**
     * Set once the slots run out, switching tail to its freed-slot meaning.
     */
    public boolean full = false;

    /**
     * rowSystem is the row registered with or removed from each variable; cache maps ids back to
     * variables.
     */
    public LinkedRowVariables(SolverRow rowSystem, VariableCache cache) {
        this.rowSystem = rowSystem;
        this.cache = cache;
    }

    @Override
    public float getValueAt(int index) {
        // Index is a position along the list in id order, not an array slot; past the end the
        // result is 0.
        int current = head;
        for (int j = 0; current != -1 && j < size; j++) {
            if (j == index) {
                return values[current];
            }
            current = nextIndices[current];
        }

        return 0;
    }

    @Override
    public final void put(SolverVariable variable, float value) {
        // A zero coefficient means the variable leaves the row, so put stores no zeros.
        if (value == 0) {
            remove(variable, true);
            return;
        }
        int current = head;
        // On an empty row the first entry goes into slot 0.
        if (current == -1) {
            head = 0;
            values[head] = value;
            variables[head] = variable.id;
            nextIndices[head] = -1;
            variable.usageCount++;
            variable.addRow(rowSystem);
            size++;
            if (!full) {
                tail++;
            }
            if (tail >= variables.length) {
                full = true;
                tail = variables.length - 1;
            }
            return;
        }

        int j = 0;
        int previous = -1;
        while (current != -1 && j < size) {
            // Replacing an existing coefficient leaves usageCount and row membership unchanged.
            if (variables[current] == variable.id) {
                values[current] = value;
                return;
            }
            // Since the list is sorted, the last smaller id seen is the node the new entry must
            // follow; previous stays -1 when the new id is the smallest.
            if(variables[current] < variable.id) {
                previous = current;
            }
            current = nextIndices[current];
            j++;
        }

        // Find an empty slot.
        int index = tail + 1;
        // Once full, reuse the remembered freed slot if it is still marked -1; otherwise force the
        // search below.
        if (full) {
            index = tail;
            if (variables[tail] != -1) {
                index = variables.length;
            }
        }


        // Some slot is free, so scan for the first one marked -1.
        if (index >= variables.length && size < variables.length) {
            for (int i = 0; i < variables.length; i++) {
                if (variables[i] == -1) {
                    index = i;
                    break;
                }
            }
        }

        // No slot is free, so the arrays double with entries and links in place: with 8 slots all
        // used, index becomes 8, capacity 16 and tail 7, and the later tail++ leaves tail at 8.
        if (index >= variables.length) {
            index = variables.length;
            capacity *= 2;
            full = false;
            tail = index - 1;
            values = Arrays.copyOf(values, capacity);
            variables = Arrays.copyOf(variables, capacity);
            nextIndices = Arrays.copyOf(nextIndices, capacity);
        }


        variables[index] = variable.id;
        values[index] = value;

        // Update next and previous links.
        if (previous != -1) {
            // Splice in after previous.
            nextIndices[index] = nextIndices[previous];
            nextIndices[previous] = index;
        } else {
            // The new smallest id becomes the head.
            nextIndices[index] = head;
            head = index;
        }

        variable.usageCount++;
        variable.addRow(rowSystem);

        size++;
        if (!full) {
            tail++;
        }
        // Size reaching the array length also marks the arrays full.
        if (size >= variables.length) {
            full = true;
        }

        if (tail >= variables.length) {
            full = true;
            tail = variables.length - 1;
        }
    }

    @Override
    public int getCount() {
        return size;
    }

    @Override
    public final void clear() {
        // Each linked variable is looked up by id and has this row removed; the arrays keep their
        // contents and slots are reused from slot 0 afterwards.
        int current = head;
        for (int i = 0; current != -1 && i < size; i++) {
            SolverVariable variable = ((SolverVariable[]) cache.indexedVariables)[variables[current]];
            if (variable != null) {
                variable.removeRow(rowSystem);
            }
            current = nextIndices[current];
        }
        head = -1;
        tail = -1;
        full = false;
        size = 0;
    }

    @Override
    public float substituteRow(SolverRow row, boolean removeFromDefinition) {
        // Replaces row.variable by its definition, scaling each term by the coefficient found
        // here: 2 on x, with x defined as 3·y + 1·z, removes x, adds 6 to y and 2 to z, and
        // returns 2. Without x the value is 0 and add ignores every term.
        float value = get(row.variable);
        remove(row.variable, removeFromDefinition);
        SolverRow.RowVariables definition = row.variables;
        int rvCount = definition.getCount();
        for (int i = 0; i < rvCount; i++) {
            SolverVariable variable = definition.getVariableAt(i);
            float amount = definition.get(variable);
            add(variable,value * amount, removeFromDefinition);
        }
        return value;
    }

    @Override
    public final float remove(SolverVariable variableToRemove, boolean removeFromDefinition) {
        // Returns the removed coefficient, or 0 when the variable is absent.
        int current = head;
        if (current == -1) {
            return 0;
        }

        int previous = -1;
        for (int i = 0; current != -1 && i < size; i++) {
            if (variables[current] == variableToRemove.id) {
                if (current == head) {
                    // Unlink: the head moves on, or the predecessor skips this node.
                    head = nextIndices[current];
                } else {
                    nextIndices[previous] = nextIndices[current];
                }

                if (removeFromDefinition) {
                    variableToRemove.removeRow(rowSystem);
                }
                // usageCount drops whether or not the row membership is removed.
                variableToRemove.usageCount--;
                size--;
                // Marking the slot -1 lets the free-slot scan reuse it.
                variables[current] = -1;
                // Once full, this slot becomes the next one tried.
                if (full) {
                    tail = current;
                }
                return values[current];
            }
            previous = current;
            current = nextIndices[current];
        }
        return 0;
    }

    @Override
    public SolverVariable getVariableAt(int index) {
        int current = head;
        for (int i = 0; current != -1 && i < size; i++) {
            if (i == index) {
                // The id at that position indexes cache.indexedVariables; an out-of-range position
                // gives null.
                return ((SolverVariable[]) cache.indexedVariables)[variables[current]];
            }
            current = nextIndices[current];
        }

        return null;
    }

    @Override
    public final float get(SolverVariable variable) {
        // An absent variable reads as 0.
        int current = head;
        for (int i = 0; current != -1 && i < size; i++) {
            if (variables[current] == variable.id) {
                return values[current];
            }
            current = nextIndices[current];
        }
        return 0;
    }

    @Override
    public boolean contains(SolverVariable variable) {
        int current = head;
        if (current == -1) {
            return false;
        }

        for (int i = 0; current != -1 && i < size; i++) {
            if (variables[current] == variable.id) {
                return true;
            }
            current = nextIndices[current];
        }

        return false;
    }

    @Override
    public void divideBy(float value) {
        int current = head;
        for (int i = 0; current != -1 && i < size; i++) {
            // Float division, so a zero divisor yields infinities or NaN, not an exception; no
            // entry is removed.
            values[current] = values[current] / value;
            current = nextIndices[current];
        }
    }

    @Override
    public void add(SolverVariable variable, float value, boolean removeFromDefinition) {
        // Amounts within 0.001 of zero are ignored.
        if (!(value > -0.001f && value < 0.001f)) {
            int current = head;
            if (current == -1) {
                head = 0;
                values[head] = value;
                variables[head] = variable.id;
                nextIndices[head] = -1;
                variable.usageCount++;
                variable.addRow(rowSystem);
                size++;

                if (!full) {
                    tail++;
                }

                if (tail >= variables.length) {
                    full = true;
                    tail = variables.length - 1;
                }
                return;
            }

            int j = 0;
            int previous = -1;
            while (current != -1 && j < size) {
                if (variables[current] == variable.id) {
                    float newValue = values[current] + value;
                    // A sum within 0.001 of zero counts as cancelled: 0.5 plus -0.4995 gives
                    // 0.0005, so the entry is unlinked.
                    if (!(newValue > -0.001f && newValue < 0.001f)) {
                        values[current] = newValue;
                    } else {
                        newValue = 0;
                        values[current] = 0;
                    }
                    if (newValue == 0) {
                        // Unlinks with the same steps as remove, including the tail update when
                        // full.
                        if (current == head) {
                            head = nextIndices[current];
                        } else {
                            nextIndices[previous] = nextIndices[current];
                        }

                        if (removeFromDefinition) {
                            variable.removeRow(rowSystem);
                        }

                        if (full) {
                            tail = current;
                        }
                        variable.usageCount--;
                        size--;
                    }
                    return;
                }
                if (variables[current] < variable.id) {
                    previous = current;
                }
                current = nextIndices[current];
                ++j;
            }

            // Find an empty slot.
            int index = tail + 1;
            // Slot search, growth and linking below follow the same steps as put.
            if (full) {
                index = tail;
                if (variables[tail] != -1) {
                    index = variables.length;
                }
            }

            if (index >= variables.length && size < variables.length) {
                for (int i = 0; i < variables.length; i++) {
                    if (variables[i] == -1) {
                        index = i;
                        break;
                    }
                }
            }

            if (index >= variables.length) {
                index = variables.length;
                capacity *= 2;
                full = false;
                tail = index - 1;
                values = Arrays.copyOf(values, capacity);
                variables = Arrays.copyOf(variables, capacity);
                nextIndices = Arrays.copyOf(nextIndices, capacity);
            }

            variables[index] = variable.id;
            values[index] = value;

            // Update next and previous links.
            if (previous != -1) {
                nextIndices[index] = nextIndices[previous];
                nextIndices[previous] = index;
            } else {
                nextIndices[index] = head;
                head = index;
            }

            variable.usageCount++;
            variable.addRow(rowSystem);

            size++;
            if (!full) {
                tail++;
            }

            if (tail >= variables.length) {
                full = true;
                tail = variables.length - 1;
            }
        }
    }

    @Override
    public void negate() {
        int current = head;
        for (int i = 0; current != -1 && i < size; i++) {
            // Flips each coefficient's sign in place.
            values[current] = values[current] * -1;
            current = nextIndices[current];
        }
    }

    @Override
    public String toString() {
        // Builds one " -> value : variable" piece per entry in list order, using the variable's
        // own toString.
        String str = "";
        int current = head;
        for (int i = 0; current != -1 && i < size; i++) {
            str += " -> ";
            str += values[current] + " : ";
            str += ((SolverVariable[]) cache.indexedVariables)[variables[current]];
            current = nextIndices[current];
        }
        return str;
    }
}
