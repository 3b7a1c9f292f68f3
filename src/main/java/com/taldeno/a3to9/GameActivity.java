/*
 * Runs a two-player game on a 9x9 grid of image buttons, where a side scores a point for each
 * three-in-a-line of its own unscored pieces, across, down or diagonally. Every move, clicked or
 * chosen by the computer, goes through placePiece. placePiece writes the cell value into the board
 * lists, swaps the button image, scores a new line through markThreeInRow, flips player1Turn and
 * counts filledCells. After a turn, updateStage widens the visible square from 3x3 to 5x5, 7x7 and
 * then the full board as filledCells reaches 9, 25 and 49, and checkGameOver ends the game at 81.
 * In computer mode the computer plays black as player one. It opens with a random move and, 300 ms
 * after each human move, completes its own line, else blocks a brown one, else picks a random
 * empty open cell. The board lists, the button grid and phase are shared state kept in step by row
 * and column index.
 */
package com.taldeno.a3to9;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Random;

/**
 * All game state lives in this activity's fields. resetGame must run before any click or computer
 * move, because it creates board, the buttons and the stage limits that every other method reads.
 */
public class GameActivity extends Activity {

    /**
     * Board size in cells; resetGame sets both back to 9. The plain cell tags "" + r + c stay
     * unique only while every index is a single digit, e.g. "34" for row 3, column 4.
     */
    int rowCount = 9;
    int columnCount = 9;
    /**
     * filledCells values at which the open square grows. resetGame sets 9, 25 and 49, the cell
     * counts of the 3x3, 5x5 and 7x7 squares, so each stage opens just as the previous square is
     * full.
     */
    int stage1Limit;
    int stage2Limit;
    int stage3Limit;
    /**
     * Set to 81 by resetGame; once filledCells equals it, checkGameOver ends the game.
     */
    int totalCells;
    /**
     * Line counts per side: player one owns black pieces (1), player two brown pieces (2).
     * updateScore adds one per scored line, and resetGame sets both back to 0.
     */
    int player1Score = 0;
    int player2Score = 0;
    /**
     * Pieces on the board, scored ones included. Only placePiece raises it, and only when the
     * target cell was empty, so clicks on taken cells do not count.
     */
    int filledCells;
    /**
     * Stage index 0..3. The open square spans rows and columns 4-(phase+1) through 4+(phase+1),
     * e.g. phase 1 opens 2..6 and phase 3 opens the whole 0..8 board.
     */
    int phase = 0;
    /**
     * True when the next piece is black. placePiece sets it to the opposite of the color it just
     * placed, so the turn changes only when a piece actually lands.
     */
    boolean player1Turn = true;
    /**
     * Read from the launching intent's VERSUS_COMPUTER_TAG extra, defaulting to false when the
     * extra or the extras bundle is absent.
     */
    Boolean versusComputer = false;
    // Cell states: 0 empty, 1 black piece, 2 brown piece, 11/22 pieces already counted in a scored line
    ArrayList<ArrayList<Integer>> board;
    /**
     * Supplies the fresh board lists in resetGame and the random boolean stored in adsEnabled
     * during onCreate.
     */
    RandomHelper boardGenerator = null;
    /**
     * Holds one row layout per board row, added in row order by buildBoardView, so child r is row
     * r for getCellButton and the stage methods.
     */
    LinearLayout boardLayout;
    TextView player1Text;
    TextView player2Text;
    /**
     * Boxed flag set false by resetGame and true at the end of finishGame; the click handler
     * returns at once while it is true.
     */
    Boolean gameOver;
    ProgressDialog loadingDialog;
    DialogFragment resultDialog;
    Resources resources;
    LinearLayout adLayout;
    /**
     * Keeps the time in seconds of the last banner; onCreate treats a stored -1 as no earlier
     * banner.
     */
    BannerTimeStore adThrottle = null;
    ConsentAdsHelper adManager = null;
    /**
     * Set at random in onCreate. The interstitial loads and shows only when this flag and the
     * helper's own adsEnabled are both true.
     */
    boolean adsEnabled = false;
    Context context;
    /**
     * Posts the computer's delayed reply. It is created with the activity, so the posted runnable
     * runs on the same thread as the views it changes.
     */
    Handler computerReplyHandler = new Handler();


    // Places a black piece where it blocks a brown line running through (row, col)
    private boolean tryBlockBrownLine(int row, int col) {
        // The 3x3 window centered on (row, col) must fit on the board, which limits row and col to
        // 1..7; any center on the edge returns false before a cell is read.
        int topRow = row - 1;
        if (topRow < 0) return false;
        int leftIdx = col - 1;
        if (leftIdx < 0) return false;
        int rightIdx = col + 1;
        if (rightIdx >= columnCount) return false;
        int bottomRow = row + 1;
        if (bottomRow >= rowCount) return false;

        // The phase block first tests the border lines of the open square, which do not pass
        // through (row, col). In phase 0 the window must lie inside 3..5, which leaves only the
        // center (4, 4). Rows 3 and 5 and columns 3 and 5 are then each tested as a whole
        // three-cell line.
        if (phase == 0) {
            if (topRow < 3 || bottomRow > 5 || leftIdx < 3 || rightIdx > 5) {
                return false;
            }
            // Each line is tested three times, once for each position of the empty cell, with the
            // other two cells brown (2). The first match places a black piece in the empty cell
            // and ends the search. Example: row 3 holding 0, 2, 2 puts black at (3, 3).
            if (board.get(3).get(3) == 0 && board.get(3).get(4) == 2 && board.get(3).get(5) == 2) {
                placePiece(getCellButton(3, 3), true, 3, 3);
                return true;
            }
            if (board.get(3).get(3) == 2 && board.get(3).get(4) == 0 && board.get(3).get(5) == 2) {
                placePiece(getCellButton(3, 4), true, 3, 4);
                return true;
            }
            if (board.get(3).get(3) == 2 && board.get(3).get(4) == 2 && board.get(3).get(5) == 0) {
                placePiece(getCellButton(3, 5), true, 3, 5);
                return true;
            }
            // Bottom border of the 3x3 square, row 5, with the same three patterns.
            if (board.get(5).get(3) == 0 && board.get(5).get(4) == 2 && board.get(5).get(5) == 2) {
                placePiece(getCellButton(5, 3), true, 5, 3);
                return true;
            }
            if (board.get(5).get(3) == 2 && board.get(5).get(4) == 0 && board.get(5).get(5) == 2) {
                placePiece(getCellButton(5, 4), true, 5, 4);
                return true;
            }
            if (board.get(5).get(3) == 2 && board.get(5).get(4) == 2 && board.get(5).get(5) == 0) {
                placePiece(getCellButton(5, 5), true, 5, 5);
                return true;
            }
            // Left border column 3, then right border column 5 from the next group on.
            if (board.get(3).get(3) == 0 && board.get(4).get(3) == 2 && board.get(5).get(3) == 2) {
                placePiece(getCellButton(3, 3), true, 3, 3);
                return true;
            }
            if (board.get(3).get(3) == 2 && board.get(4).get(3) == 0 && board.get(5).get(3) == 2) {
                placePiece(getCellButton(4, 3), true, 4, 3);
                return true;
            }
            if (board.get(3).get(3) == 2 && board.get(4).get(3) == 2 && board.get(5).get(3) == 0) {
                placePiece(getCellButton(5, 3), true, 5, 3);
                return true;
            }
            if (board.get(3).get(5) == 0 && board.get(4).get(5) == 2 && board.get(5).get(5) == 2) {
                placePiece(getCellButton(3, 5), true, 3, 5);
                return true;
            }
            if (board.get(3).get(5) == 2 && board.get(4).get(5) == 0 && board.get(5).get(5) == 2) {
                placePiece(getCellButton(4, 5), true, 4, 5);
                return true;
            }
            if (board.get(3).get(5) == 2 && board.get(4).get(5) == 2 && board.get(5).get(5) == 0) {
                placePiece(getCellButton(5, 5), true, 5, 5);
                return true;
            }
        } else if (phase == 1) {
            // In phase 1 the window must lie inside 2..6, so row and col are in 3..5. The segments
            // of border rows 2 and 6 over columns col-1..col+1 are tested, and so are the segments
            // of border columns 2 and 6 over rows row-1..row+1. Example: col 3 checks row 2 at
            // columns 2, 3 and 4.
            if (topRow < 2 || bottomRow > 6 || leftIdx < 2 || rightIdx > 6) {
                return false;
            }
            if (board.get(2).get(leftIdx) == 0 && board.get(2).get(col) == 2 && board.get(2).get(rightIdx) == 2) {
                placePiece(getCellButton(2, leftIdx), true, 2, leftIdx);
                return true;
            }
            if (board.get(2).get(leftIdx) == 2 && board.get(2).get(col) == 0 && board.get(2).get(rightIdx) == 2) {
                placePiece(getCellButton(2, col), true, 2, col);
                return true;
            }
            if (board.get(2).get(leftIdx) == 2 && board.get(2).get(col) == 2 && board.get(2).get(rightIdx) == 0) {
                placePiece(getCellButton(2, rightIdx), true, 2, rightIdx);
                return true;
            }
            // Bottom border row 6 over the same three columns.
            if (board.get(6).get(leftIdx) == 0 && board.get(6).get(col) == 2 && board.get(6).get(rightIdx) == 2) {
                placePiece(getCellButton(6, leftIdx), true, 6, leftIdx);
                return true;
            }
            if (board.get(6).get(leftIdx) == 2 && board.get(6).get(col) == 0 && board.get(6).get(rightIdx) == 2) {
                placePiece(getCellButton(6, col), true, 6, col);
                return true;
            }
            if (board.get(6).get(leftIdx) == 2 && board.get(6).get(col) == 2 && board.get(6).get(rightIdx) == 0) {
                placePiece(getCellButton(6, rightIdx), true, 6, rightIdx);
                return true;
            }
            // Left border column 2 over rows row-1..row+1; the right border column 6 follows in
            // the same three patterns.
            if (board.get(topRow).get(2) == 0 && board.get(row).get(2) == 2 && board.get(bottomRow).get(2) == 2) {
                placePiece(getCellButton(topRow, 2), true, topRow, 2);
                return true;
            }
            if (board.get(topRow).get(2) == 2 && board.get(row).get(2) == 0 && board.get(bottomRow).get(2) == 2) {
                placePiece(getCellButton(row, 2), true, row, 2);
                return true;
            }
            if (board.get(topRow).get(2) == 2 && board.get(row).get(2) == 2 && board.get(bottomRow).get(2) == 0) {
                placePiece(getCellButton(bottomRow, 2), true, bottomRow, 2);
                return true;
            }
            if (board.get(topRow).get(6) == 0 && board.get(row).get(6) == 2 && board.get(bottomRow).get(6) == 2) {
                placePiece(getCellButton(topRow, 6), true, topRow, 6);
                return true;
            }
            if (board.get(topRow).get(6) == 2 && board.get(row).get(6) == 0 && board.get(bottomRow).get(6) == 2) {
                placePiece(getCellButton(row, 6), true, row, 6);
                return true;
            }
            if (board.get(topRow).get(6) == 2 && board.get(row).get(6) == 2 && board.get(bottomRow).get(6) == 0) {
                placePiece(getCellButton(bottomRow, 6), true, bottomRow, 6);
                return true;
            }
        } else if (phase == 2) {
            // Phase 2 uses the border of the 7x7 square instead: rows 1 and 7 and columns 1 and 7,
            // with the window inside 1..7, so row and col are in 2..6.
            if (topRow < 1 || bottomRow > 7 || leftIdx < 1 || rightIdx > 7) {
                return false;
            }
            if (board.get(1).get(leftIdx) == 0 && board.get(1).get(col) == 2 && board.get(1).get(rightIdx) == 2) {
                placePiece(getCellButton(1, leftIdx), true, 1, leftIdx);
                return true;
            }
            if (board.get(1).get(leftIdx) == 2 && board.get(1).get(col) == 0 && board.get(1).get(rightIdx) == 2) {
                placePiece(getCellButton(1, col), true, 1, col);
                return true;
            }
            if (board.get(1).get(leftIdx) == 2 && board.get(1).get(col) == 2 && board.get(1).get(rightIdx) == 0) {
                placePiece(getCellButton(1, rightIdx), true, 1, rightIdx);
                return true;
            }
            if (board.get(7).get(leftIdx) == 0 && board.get(7).get(col) == 2 && board.get(7).get(rightIdx) == 2) {
                placePiece(getCellButton(7, leftIdx), true, 7, leftIdx);
                return true;
            }
            if (board.get(7).get(leftIdx) == 2 && board.get(7).get(col) == 0 && board.get(7).get(rightIdx) == 2) {
                placePiece(getCellButton(7, col), true, 7, col);
                return true;
            }
            if (board.get(7).get(leftIdx) == 2 && board.get(7).get(col) == 2 && board.get(7).get(rightIdx) == 0) {
                placePiece(getCellButton(7, rightIdx), true, 7, rightIdx);
                return true;
            }
            if (board.get(topRow).get(1) == 0 && board.get(row).get(1) == 2 && board.get(bottomRow).get(1) == 2) {
                placePiece(getCellButton(topRow, 1), true, topRow, 1);
                return true;
            }
            if (board.get(topRow).get(1) == 2 && board.get(row).get(1) == 0 && board.get(bottomRow).get(1) == 2) {
                placePiece(getCellButton(row, 1), true, row, 1);
                return true;
            }
            if (board.get(topRow).get(1) == 2 && board.get(row).get(1) == 2 && board.get(bottomRow).get(1) == 0) {
                placePiece(getCellButton(bottomRow, 1), true, bottomRow, 1);
                return true;
            }
            if (board.get(topRow).get(7) == 0 && board.get(row).get(7) == 2 && board.get(bottomRow).get(7) == 2) {
                placePiece(getCellButton(topRow, 7), true, topRow, 7);
                return true;
            }
            if (board.get(topRow).get(7) == 2 && board.get(row).get(7) == 0 && board.get(bottomRow).get(7) == 2) {
                placePiece(getCellButton(row, 7), true, row, 7);
                return true;
            }
            if (board.get(topRow).get(7) == 2 && board.get(row).get(7) == 2 && board.get(bottomRow).get(7) == 0) {
                placePiece(getCellButton(bottomRow, 7), true, bottomRow, 7);
                return true;
            }
        } else if (phase == 3) {
            // Phase 3 adds no window limit beyond the board check at the top, so row and col range
            // over 1..7, and segments of the edge rows 0 and 8 and edge columns 0 and 8 are
            // tested.
            if (board.get(0).get(leftIdx) == 0 && board.get(0).get(col) == 2 && board.get(0).get(rightIdx) == 2) {
                placePiece(getCellButton(0, leftIdx), true, 0, leftIdx);
                return true;
            }
            if (board.get(0).get(leftIdx) == 2 && board.get(0).get(col) == 0 && board.get(0).get(rightIdx) == 2) {
                placePiece(getCellButton(0, col), true, 0, col);
                return true;
            }
            if (board.get(0).get(leftIdx) == 2 && board.get(0).get(col) == 2 && board.get(0).get(rightIdx) == 0) {
                placePiece(getCellButton(0, rightIdx), true, 0, rightIdx);
                return true;
            }
            if (board.get(8).get(leftIdx) == 0 && board.get(8).get(col) == 2 && board.get(8).get(rightIdx) == 2) {
                placePiece(getCellButton(8, leftIdx), true, 8, leftIdx);
                return true;
            }
            if (board.get(8).get(leftIdx) == 2 && board.get(8).get(col) == 0 && board.get(8).get(rightIdx) == 2) {
                placePiece(getCellButton(8, col), true, 8, col);
                return true;
            }
            if (board.get(8).get(leftIdx) == 2 && board.get(8).get(col) == 2 && board.get(8).get(rightIdx) == 0) {
                placePiece(getCellButton(8, rightIdx), true, 8, rightIdx);
                return true;
            }
            if (board.get(topRow).get(0) == 0 && board.get(row).get(0) == 2 && board.get(bottomRow).get(0) == 2) {
                placePiece(getCellButton(topRow, 0), true, topRow, 0);
                return true;
            }
            if (board.get(topRow).get(0) == 2 && board.get(row).get(0) == 0 && board.get(bottomRow).get(0) == 2) {
                placePiece(getCellButton(row, 0), true, row, 0);
                return true;
            }
            if (board.get(topRow).get(0) == 2 && board.get(row).get(0) == 2 && board.get(bottomRow).get(0) == 0) {
                placePiece(getCellButton(bottomRow, 0), true, bottomRow, 0);
                return true;
            }
            if (board.get(topRow).get(8) == 0 && board.get(row).get(8) == 2 && board.get(bottomRow).get(8) == 2) {
                placePiece(getCellButton(topRow, 8), true, topRow, 8);
                return true;
            }
            if (board.get(topRow).get(8) == 2 && board.get(row).get(8) == 0 && board.get(bottomRow).get(8) == 2) {
                placePiece(getCellButton(row, 8), true, row, 8);
                return true;
            }
            if (board.get(topRow).get(8) == 2 && board.get(row).get(8) == 2 && board.get(bottomRow).get(8) == 0) {
                placePiece(getCellButton(bottomRow, 8), true, bottomRow, 8);
                return true;
            }
        }
        // Reached in every phase when the phase block placed nothing. The four lines through the
        // center are tested in this order: rising diagonal from top-right to bottom-left, row,
        // column, then falling diagonal. Each uses the same three empty-cell patterns.
        if (board.get(topRow).get(rightIdx) == 0 && board.get(row).get(col) == 2 && board.get(bottomRow).get(leftIdx) == 2) {
            placePiece(getCellButton(topRow, rightIdx), true, topRow, rightIdx);
            return true;
        }
        // With the center empty and both ends brown, the black piece goes on (row, col) itself.
        if (board.get(topRow).get(rightIdx) == 2 && board.get(row).get(col) == 0 && board.get(bottomRow).get(leftIdx) == 2) {
            placePiece(getCellButton(row, col), true, row, col);
            return true;
        }
        if (board.get(topRow).get(rightIdx) == 2 && board.get(row).get(col) == 2 && board.get(bottomRow).get(leftIdx) == 0) {
            placePiece(getCellButton(bottomRow, leftIdx), true, bottomRow, leftIdx);
            return true;
        }
        // Row through the center: (row, col-1), (row, col), (row, col+1).
        if (board.get(row).get(leftIdx) == 0 && board.get(row).get(col) == 2 && board.get(row).get(rightIdx) == 2) {
            placePiece(getCellButton(row, leftIdx), true, row, leftIdx);
            return true;
        }
        if (board.get(row).get(leftIdx) == 2 && board.get(row).get(col) == 0 && board.get(row).get(rightIdx) == 2) {
            placePiece(getCellButton(row, col), true, row, col);
            return true;
        }
        if (board.get(row).get(leftIdx) == 2 && board.get(row).get(col) == 2 && board.get(row).get(rightIdx) == 0) {
            placePiece(getCellButton(row, rightIdx), true, row, rightIdx);
            return true;
        }
        // Column through the center: (row-1, col), (row, col), (row+1, col).
        if (board.get(topRow).get(col) == 0 && board.get(row).get(col) == 2 && board.get(bottomRow).get(col) == 2) {
            placePiece(getCellButton(topRow, col), true, topRow, col);
            return true;
        }
        if (board.get(topRow).get(col) == 2 && board.get(row).get(col) == 0 && board.get(bottomRow).get(col) == 2) {
            placePiece(getCellButton(row, col), true, row, col);
            return true;
        }
        if (board.get(topRow).get(col) == 2 && board.get(row).get(col) == 2 && board.get(bottomRow).get(col) == 0) {
            placePiece(getCellButton(bottomRow, col), true, bottomRow, col);
            return true;
        }
        // Falling diagonal from top-left to bottom-right.
        if (board.get(topRow).get(leftIdx) == 0 && board.get(row).get(col) == 2 && board.get(bottomRow).get(rightIdx) == 2) {
            placePiece(getCellButton(topRow, leftIdx), true, topRow, leftIdx);
            return true;
        }
        if (board.get(topRow).get(leftIdx) == 2 && board.get(row).get(col) == 0 && board.get(bottomRow).get(rightIdx) == 2) {
            placePiece(getCellButton(row, col), true, row, col);
            return true;
        }
        if (board.get(topRow).get(leftIdx) == 2 && board.get(row).get(col) == 2 && board.get(bottomRow).get(rightIdx) == 0) {
            placePiece(getCellButton(bottomRow, rightIdx), true, bottomRow, rightIdx);
            return true;
        }
        // No brown pair with an empty third cell lies on any tested line for this center, so
        // nothing was placed.
        return false;
    }

    // Places a black piece where it completes a black line running through (row, col)
    private boolean tryCompleteBlackLine(int row, int col) {
        // Follows tryBlockBrownLine check for check, with black (1) in place of brown (2). Filling
        // the gap gives black a full line, which placePiece then scores through markThreeInRow. A
        // change to the bounds or patterns in one method needs the same change in the other.
        int topRow = row - 1;
        if (topRow < 0) return false;
        int leftIdx = col - 1;
        if (leftIdx < 0) return false;
        int rightIdx = col + 1;
        if (rightIdx >= columnCount) return false;
        int bottomRow = row + 1;
        if (bottomRow >= rowCount) return false;

        // Phase 0 again reaches only the center (4, 4) and tests rows 3 and 5 and columns 3 and 5
        // as whole lines.
        if (phase == 0) {
            if (topRow < 3 || bottomRow > 5 || leftIdx < 3 || rightIdx > 5) {
                return false;
            }
            // Two black cells and one empty cell; the empty one receives the black piece, e.g. row
            // 3 holding 1, 0, 1 puts black at (3, 4).
            if (board.get(3).get(3) == 0 && board.get(3).get(4) == 1 && board.get(3).get(5) == 1) {
                placePiece(getCellButton(3, 3), true, 3, 3);
                return true;
            }
            if (board.get(3).get(3) == 1 && board.get(3).get(4) == 0 && board.get(3).get(5) == 1) {
                placePiece(getCellButton(3, 4), true, 3, 4);
                return true;
            }
            if (board.get(3).get(3) == 1 && board.get(3).get(4) == 1 && board.get(3).get(5) == 0) {
                placePiece(getCellButton(3, 5), true, 3, 5);
                return true;
            }
            if (board.get(5).get(3) == 0 && board.get(5).get(4) == 1 && board.get(5).get(5) == 1) {
                placePiece(getCellButton(5, 3), true, 5, 3);
                return true;
            }
            if (board.get(5).get(3) == 1 && board.get(5).get(4) == 0 && board.get(5).get(5) == 1) {
                placePiece(getCellButton(5, 4), true, 5, 4);
                return true;
            }
            if (board.get(5).get(3) == 1 && board.get(5).get(4) == 1 && board.get(5).get(5) == 0) {
                placePiece(getCellButton(5, 5), true, 5, 5);
                return true;
            }
            if (board.get(3).get(3) == 0 && board.get(4).get(3) == 1 && board.get(5).get(3) == 1) {
                placePiece(getCellButton(3, 3), true, 3, 3);
                return true;
            }
            if (board.get(3).get(3) == 1 && board.get(4).get(3) == 0 && board.get(5).get(3) == 1) {
                placePiece(getCellButton(4, 3), true, 4, 3);
                return true;
            }
            if (board.get(3).get(3) == 1 && board.get(4).get(3) == 1 && board.get(5).get(3) == 0) {
                placePiece(getCellButton(5, 3), true, 5, 3);
                return true;
            }
            if (board.get(3).get(5) == 0 && board.get(4).get(5) == 1 && board.get(5).get(5) == 1) {
                placePiece(getCellButton(3, 5), true, 3, 5);
                return true;
            }
            if (board.get(3).get(5) == 1 && board.get(4).get(5) == 0 && board.get(5).get(5) == 1) {
                placePiece(getCellButton(4, 5), true, 4, 5);
                return true;
            }
            if (board.get(3).get(5) == 1 && board.get(4).get(5) == 1 && board.get(5).get(5) == 0) {
                placePiece(getCellButton(5, 5), true, 5, 5);
                return true;
            }
        } else if (phase == 1) {
            // Border rows 2 and 6 and columns 2 and 6 of the 5x5 square, with row and col in 3..5.
            if (topRow < 2 || bottomRow > 6 || leftIdx < 2 || rightIdx > 6) {
                return false;
            }
            if (board.get(2).get(leftIdx) == 0 && board.get(2).get(col) == 1 && board.get(2).get(rightIdx) == 1) {
                placePiece(getCellButton(2, leftIdx), true, 2, leftIdx);
                return true;
            }
            if (board.get(2).get(leftIdx) == 1 && board.get(2).get(col) == 0 && board.get(2).get(rightIdx) == 1) {
                placePiece(getCellButton(2, col), true, 2, col);
                return true;
            }
            if (board.get(2).get(leftIdx) == 1 && board.get(2).get(col) == 1 && board.get(2).get(rightIdx) == 0) {
                placePiece(getCellButton(2, rightIdx), true, 2, rightIdx);
                return true;
            }
            if (board.get(6).get(leftIdx) == 0 && board.get(6).get(col) == 1 && board.get(6).get(rightIdx) == 1) {
                placePiece(getCellButton(6, leftIdx), true, 6, leftIdx);
                return true;
            }
            if (board.get(6).get(leftIdx) == 1 && board.get(6).get(col) == 0 && board.get(6).get(rightIdx) == 1) {
                placePiece(getCellButton(6, col), true, 6, col);
                return true;
            }
            if (board.get(6).get(leftIdx) == 1 && board.get(6).get(col) == 1 && board.get(6).get(rightIdx) == 0) {
                placePiece(getCellButton(6, rightIdx), true, 6, rightIdx);
                return true;
            }
            if (board.get(topRow).get(2) == 0 && board.get(row).get(2) == 1 && board.get(bottomRow).get(2) == 1) {
                placePiece(getCellButton(topRow, 2), true, topRow, 2);
                return true;
            }
            if (board.get(topRow).get(2) == 1 && board.get(row).get(2) == 0 && board.get(bottomRow).get(2) == 1) {
                placePiece(getCellButton(row, 2), true, row, 2);
                return true;
            }
            if (board.get(topRow).get(2) == 1 && board.get(row).get(2) == 1 && board.get(bottomRow).get(2) == 0) {
                placePiece(getCellButton(bottomRow, 2), true, bottomRow, 2);
                return true;
            }
            if (board.get(topRow).get(6) == 0 && board.get(row).get(6) == 1 && board.get(bottomRow).get(6) == 1) {
                placePiece(getCellButton(topRow, 6), true, topRow, 6);
                return true;
            }
            if (board.get(topRow).get(6) == 1 && board.get(row).get(6) == 0 && board.get(bottomRow).get(6) == 1) {
                placePiece(getCellButton(row, 6), true, row, 6);
                return true;
            }
            if (board.get(topRow).get(6) == 1 && board.get(row).get(6) == 1 && board.get(bottomRow).get(6) == 0) {
                placePiece(getCellButton(bottomRow, 6), true, bottomRow, 6);
                return true;
            }
        } else if (phase == 2) {
            // Border rows 1 and 7 and columns 1 and 7 of the 7x7 square, with row and col in 2..6.
            if (topRow < 1 || bottomRow > 7 || leftIdx < 1 || rightIdx > 7) {
                return false;
            }
            if (board.get(1).get(leftIdx) == 0 && board.get(1).get(col) == 1 && board.get(1).get(rightIdx) == 1) {
                placePiece(getCellButton(1, leftIdx), true, 1, leftIdx);
                return true;
            }
            if (board.get(1).get(leftIdx) == 1 && board.get(1).get(col) == 0 && board.get(1).get(rightIdx) == 1) {
                placePiece(getCellButton(1, col), true, 1, col);
                return true;
            }
            if (board.get(1).get(leftIdx) == 1 && board.get(1).get(col) == 1 && board.get(1).get(rightIdx) == 0) {
                placePiece(getCellButton(1, rightIdx), true, 1, rightIdx);
                return true;
            }
            if (board.get(7).get(leftIdx) == 0 && board.get(7).get(col) == 1 && board.get(7).get(rightIdx) == 1) {
                placePiece(getCellButton(7, leftIdx), true, 7, leftIdx);
                return true;
            }
            if (board.get(7).get(leftIdx) == 1 && board.get(7).get(col) == 0 && board.get(7).get(rightIdx) == 1) {
                placePiece(getCellButton(7, col), true, 7, col);
                return true;
            }
            if (board.get(7).get(leftIdx) == 1 && board.get(7).get(col) == 1 && board.get(7).get(rightIdx) == 0) {
                placePiece(getCellButton(7, rightIdx), true, 7, rightIdx);
                return true;
            }
            if (board.get(topRow).get(1) == 0 && board.get(row).get(1) == 1 && board.get(bottomRow).get(1) == 1) {
                placePiece(getCellButton(topRow, 1), true, topRow, 1);
                return true;
            }
            if (board.get(topRow).get(1) == 1 && board.get(row).get(1) == 0 && board.get(bottomRow).get(1) == 1) {
                placePiece(getCellButton(row, 1), true, row, 1);
                return true;
            }
            if (board.get(topRow).get(1) == 1 && board.get(row).get(1) == 1 && board.get(bottomRow).get(1) == 0) {
                placePiece(getCellButton(bottomRow, 1), true, bottomRow, 1);
                return true;
            }
            if (board.get(topRow).get(7) == 0 && board.get(row).get(7) == 1 && board.get(bottomRow).get(7) == 1) {
                placePiece(getCellButton(topRow, 7), true, topRow, 7);
                return true;
            }
            if (board.get(topRow).get(7) == 1 && board.get(row).get(7) == 0 && board.get(bottomRow).get(7) == 1) {
                placePiece(getCellButton(row, 7), true, row, 7);
                return true;
            }
            if (board.get(topRow).get(7) == 1 && board.get(row).get(7) == 1 && board.get(bottomRow).get(7) == 0) {
                placePiece(getCellButton(bottomRow, 7), true, bottomRow, 7);
                return true;
            }
        } else if (phase == 3) {
            // Edge rows 0 and 8 and edge columns 0 and 8 of the full board.
            if (board.get(0).get(leftIdx) == 0 && board.get(0).get(col) == 1 && board.get(0).get(rightIdx) == 1) {
                placePiece(getCellButton(0, leftIdx), true, 0, leftIdx);
                return true;
            }
            if (board.get(0).get(leftIdx) == 1 && board.get(0).get(col) == 0 && board.get(0).get(rightIdx) == 1) {
                placePiece(getCellButton(0, col), true, 0, col);
                return true;
            }
            if (board.get(0).get(leftIdx) == 1 && board.get(0).get(col) == 1 && board.get(0).get(rightIdx) == 0) {
                placePiece(getCellButton(0, rightIdx), true, 0, rightIdx);
                return true;
            }
            if (board.get(8).get(leftIdx) == 0 && board.get(8).get(col) == 1 && board.get(8).get(rightIdx) == 1) {
                placePiece(getCellButton(8, leftIdx), true, 8, leftIdx);
                return true;
            }
            if (board.get(8).get(leftIdx) == 1 && board.get(8).get(col) == 0 && board.get(8).get(rightIdx) == 1) {
                placePiece(getCellButton(8, col), true, 8, col);
                return true;
            }
            if (board.get(8).get(leftIdx) == 1 && board.get(8).get(col) == 1 && board.get(8).get(rightIdx) == 0) {
                placePiece(getCellButton(8, rightIdx), true, 8, rightIdx);
                return true;
            }
            if (board.get(topRow).get(0) == 0 && board.get(row).get(0) == 1 && board.get(bottomRow).get(0) == 1) {
                placePiece(getCellButton(topRow, 0), true, topRow, 0);
                return true;
            }
            if (board.get(topRow).get(0) == 1 && board.get(row).get(0) == 0 && board.get(bottomRow).get(0) == 1) {
                placePiece(getCellButton(row, 0), true, row, 0);
                return true;
            }
            if (board.get(topRow).get(0) == 1 && board.get(row).get(0) == 1 && board.get(bottomRow).get(0) == 0) {
                placePiece(getCellButton(bottomRow, 0), true, bottomRow, 0);
                return true;
            }
            if (board.get(topRow).get(8) == 0 && board.get(row).get(8) == 1 && board.get(bottomRow).get(8) == 1) {
                placePiece(getCellButton(topRow, 8), true, topRow, 8);
                return true;
            }
            if (board.get(topRow).get(8) == 1 && board.get(row).get(8) == 0 && board.get(bottomRow).get(8) == 1) {
                placePiece(getCellButton(row, 8), true, row, 8);
                return true;
            }
            if (board.get(topRow).get(8) == 1 && board.get(row).get(8) == 1 && board.get(bottomRow).get(8) == 0) {
                placePiece(getCellButton(bottomRow, 8), true, bottomRow, 8);
                return true;
            }
        }
        // Lines through the center, in the same order as the blocking search: rising diagonal,
        // row, column, falling diagonal.
        if (board.get(topRow).get(rightIdx) == 0 && board.get(row).get(col) == 1 && board.get(bottomRow).get(leftIdx) == 1) {
            placePiece(getCellButton(topRow, rightIdx), true, topRow, rightIdx);
            return true;
        }
        if (board.get(topRow).get(rightIdx) == 1 && board.get(row).get(col) == 0 && board.get(bottomRow).get(leftIdx) == 1) {
            placePiece(getCellButton(row, col), true, row, col);
            return true;
        }
        if (board.get(topRow).get(rightIdx) == 1 && board.get(row).get(col) == 1 && board.get(bottomRow).get(leftIdx) == 0) {
            placePiece(getCellButton(bottomRow, leftIdx), true, bottomRow, leftIdx);
            return true;
        }
        if (board.get(row).get(leftIdx) == 0 && board.get(row).get(col) == 1 && board.get(row).get(rightIdx) == 1) {
            placePiece(getCellButton(row, leftIdx), true, row, leftIdx);
            return true;
        }
        if (board.get(row).get(leftIdx) == 1 && board.get(row).get(col) == 0 && board.get(row).get(rightIdx) == 1) {
            placePiece(getCellButton(row, col), true, row, col);
            return true;
        }
        if (board.get(row).get(leftIdx) == 1 && board.get(row).get(col) == 1 && board.get(row).get(rightIdx) == 0) {
            placePiece(getCellButton(row, rightIdx), true, row, rightIdx);
            return true;
        }
        if (board.get(topRow).get(col) == 0 && board.get(row).get(col) == 1 && board.get(bottomRow).get(col) == 1) {
            placePiece(getCellButton(topRow, col), true, topRow, col);
            return true;
        }
        if (board.get(topRow).get(col) == 1 && board.get(row).get(col) == 0 && board.get(bottomRow).get(col) == 1) {
            placePiece(getCellButton(row, col), true, row, col);
            return true;
        }
        if (board.get(topRow).get(col) == 1 && board.get(row).get(col) == 1 && board.get(bottomRow).get(col) == 0) {
            placePiece(getCellButton(bottomRow, col), true, bottomRow, col);
            return true;
        }
        if (board.get(topRow).get(leftIdx) == 0 && board.get(row).get(col) == 1 && board.get(bottomRow).get(rightIdx) == 1) {
            placePiece(getCellButton(topRow, leftIdx), true, topRow, leftIdx);
            return true;
        }
        if (board.get(topRow).get(leftIdx) == 1 && board.get(row).get(col) == 0 && board.get(bottomRow).get(rightIdx) == 1) {
            placePiece(getCellButton(row, col), true, row, col);
            return true;
        }
        if (board.get(topRow).get(leftIdx) == 1 && board.get(row).get(col) == 1 && board.get(bottomRow).get(rightIdx) == 0) {
            placePiece(getCellButton(bottomRow, rightIdx), true, bottomRow, rightIdx);
            return true;
        }
        // No black pair with an empty third cell lies on any tested line for this center.
        return false;
    }

    /**
     * Returns true after calling finishGame once filledCells reaches totalCells (81). The click
     * handler skips updateStage when this returns true.
     */
    boolean checkGameOver() {
        if (filledCells == totalCells) {
            finishGame();
            return true;
        }
        return false;
    }

    // Widens the playable area as the board fills up
    void updateStage() {
        // Ranges are tested from the lowest, and a filledCells below stage1Limit (9) leaves phase
        // at 0. Example: 25 falls in the second range, so the 7x7 square is shown and phase
        // becomes 2. Within one stage the show method runs again on every later call; it only
        // makes views visible, so the repeats change nothing.
        if (filledCells >= stage1Limit && filledCells < stage2Limit) {
            showStage1Cells();
            phase = 1;
        } else if (filledCells >= stage2Limit && filledCells < stage3Limit) {
            showStage2Cells();
            phase = 2;
        } else if (filledCells >= stage3Limit) {
            showStage3Cells();
            phase = 3;
        }
    }

    /**
     * Empties every row list and then the outer list in place. The null check covers the first
     * resetGame called from onCreate, before any board exists.
     */
    void clearBoard() {
        if (board != null) {
            for (int r = 0; r < board.size(); r++) {
                board.get(r).clear();
            }
            board.clear();
        }
    }

    /**
     * isBrown false calls tryCompleteBlackLine to finish a black line; true calls
     * tryBlockBrownLine to block a brown one. Centers are scanned row by row, and only those
     * inside the open square are passed. The try methods narrow this further: in phase 0 only (4,
     * 4) passes their window check. The first placement returns true, so at most one piece is
     * placed per call.
     */
    boolean findThreatMove(boolean isBrown) {
        for (int r = 0; r < rowCount; r++) {
            for (int c = 0; c < columnCount; c++) {
                if (phase == 0) {
                    if (r >= 3 && r <= 5 && c >= 3 && c <= 5) {
                        if (isBrown) {
                            if (tryBlockBrownLine(r, c)) return true;
                        } else {
                            if (tryCompleteBlackLine(r, c)) return true;
                        }
                    }
                } else if (phase == 1) {
                    if (r >= 2 && r <= 6 && c >= 2 && c <= 6) {
                        if (isBrown) {
                            if (tryBlockBrownLine(r, c)) return true;
                        } else {
                            if (tryCompleteBlackLine(r, c)) return true;
                        }
                    }
                } else if (phase == 2) {
                    if (r >= 1 && r <= 7 && c >= 1 && c <= 7) {
                        if (isBrown) {
                            if (tryBlockBrownLine(r, c)) return true;
                        } else {
                            if (tryCompleteBlackLine(r, c)) return true;
                        }
                    }
                } else if (phase == 3) {
                    if (r >= 0 && r <= 8 && c >= 0 && c <= 8) {
                        if (isBrown) {
                            if (tryBlockBrownLine(r, c)) return true;
                        } else {
                            if (tryCompleteBlackLine(r, c)) return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * Gathers every empty cell inside the open square as an "r-c" string, picks one through
     * randomIndex and places a piece of the current turn's color there. On the computer's turn
     * player1Turn is true, so the piece is black.
     */
    void makeComputerMove() {
        // The local count comes from the row layouts on screen and hides the field; after
        // resetGame both are 9.
        int rowCount = boardLayout.getChildCount();
        ArrayList<String> candidates = new ArrayList<>();
        for (int r = 0; r < rowCount; r++) {
            for (int c = 0; c < columnCount; c++) {
                if (phase == 0) {
                    if (r >= 3 && r <= 5 && c >= 3 && c <= 5 && board.get(r).get(c) == 0) {
                        candidates.add(r + "-" + c);
                    }
                } else if (phase == 1) {
                    if (r >= 2 && r <= 6 && c >= 2 && c <= 6 && board.get(r).get(c) == 0) {
                        candidates.add(r + "-" + c);
                    }
                } else if (phase == 2) {
                    if (r >= 1 && r <= 7 && c >= 1 && c <= 7 && board.get(r).get(c) == 0) {
                        candidates.add(r + "-" + c);
                    }
                } else if (phase == 3) {
                    if (r >= 0 && r <= 8 && c >= 0 && c <= 8 && board.get(r).get(c) == 0) {
                        candidates.add(r + "-" + c);
                    }
                }
            }
        }
        // Splitting on the dash recovers the two indices, e.g. "5-3" gives row 5 and column 3.
        // randomIndex needs at least one candidate.
        String[] coords = candidates.get(randomIndex(candidates.size())).split("-");
        int row = Integer.parseInt(coords[0]);
        int col = Integer.parseInt(coords[1]);
        placePiece(getCellButton(row, col), player1Turn, row, col);
        // The list is local to this call, so clearing it only releases its strings early.
        candidates.clear();
    }

    /**
     * Builds nine row layouts of nine styled buttons and adds them to boardLayout in order. The
     * click handler on each button is where human moves enter the game.
     */
    void buildBoardView(ArrayList<ArrayList<Integer>> gridData) {
        for (int r = 0; r < rowCount; r++) {
            LinearLayout rowLayout = new LinearLayout(this);
            rowLayout.setOrientation(LinearLayout.HORIZONTAL);
            // Zero height with weight 0.11 gives every visible row an equal share of the board
            // height; rows set GONE take no space.
            rowLayout.setLayoutParams(new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, 0, 0.11f));
            for (int c = 0; c < columnCount; c++) {
                ImageButton cell = new ImageButton(this);
                styleCell(cell);
                // Each button carries its indices twice. Integer tags under rowId and buttonId
                // feed placePiece from the click handler. The plain tag "" + r + c, e.g. "34" for
                // row 3 and column 4, is what getCellButton and the stage methods search for.
                cell.setTag(R.id.rowId, r);
                cell.setTag(R.id.buttonId, c);
                cell.setTag("" + r + c);
                cell.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // In computer mode a click during the computer's turn (player1Turn true)
                        // does nothing, so the human only ever places brown pieces.
                        if (versusComputer) {
                            if (player1Turn) return;
                        }
                        // Every click is ignored once finishGame has set gameOver.
                        if (gameOver) return;
                        if (versusComputer) {
                            if (!player1Turn) {
                                placePiece((ImageButton) v, player1Turn, (Integer) v.getTag(R.id.rowId), (Integer) v.getTag(R.id.buttonId));
                            }
                        } else {
                            placePiece((ImageButton) v, player1Turn, (Integer) v.getTag(R.id.rowId), (Integer) v.getTag(R.id.buttonId));
                        }
                        if (versusComputer) {
                            // The computer answers shortly after the player's move
                            computerReplyHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // findThreatMove(false) runs first, so a move that scores for
                                    // black beats one that blocks brown. The && stops after the
                                    // first search that placed a piece, and makeComputerMove runs
                                    // only when neither search did.
                                    if (!findThreatMove(false) && !findThreatMove(true)) {
                                        makeComputerMove();
                                    }
                                    // Stage and end checks follow the computer's piece. Because
                                    // the computer opens and the turns alternate, filledCells is
                                    // odd here, which matches the odd limits 9, 25 and 49 and the
                                    // final 81.
                                    if (!checkGameOver()) updateStage();
                                }
                            }, 300);
                        } else {
                            // In two-player mode the stage and end checks run right after each
                            // click.
                            if (!checkGameOver()) updateStage();
                        }
                    }
                });
                rowLayout.addView(cell);
            }
            boardLayout.addView(rowLayout);
        }
    }

    /**
     * Chooses the result text from the final scores, shows it in a dialog and sets gameOver so the
     * board ignores later clicks. The interstitial is shown first, and only when both ad flags are
     * true.
     */
    void finishGame() {
        if (adManager.adsEnabled && adsEnabled) {
            adManager.showInterstitial(context);
        }
        String message;
        // A tie is tested first. In computer mode player one is the computer, so a higher
        // player1Score picks the computer-win text and a lower one picks the human-win text;
        // otherwise the two-player texts name player one or player two.
        if (player1Score == player2Score) {
            message = resources.getString(R.string.game_overcome0);
        } else if (player1Score > player2Score && versusComputer) {
            message = resources.getString(R.string.game_overcome_computer);
        } else if (player1Score < player2Score && versusComputer) {
            message = resources.getString(R.string.game_overcome_human);
        } else if (player1Score > player2Score) {
            message = resources.getString(R.string.game_overcome1);
        } else {
            message = resources.getString(R.string.game_overcome2);
        }
        // Each result part begins with its own space, so the dialog text reads as message, label
        // one with its score, then label two with its score.
        String player1Result = " " + resources.getString(R.string.game_result1) + " " + player1Score;
        String player2Result = " " + resources.getString(R.string.game_result2) + " " + player2Score;
        resultDialog = GameOverDialogFragment.newInstance(message + " " + player1Result + player2Result);
        resultDialog.show(getFragmentManager(), "FinishGameDialogFragment");
        gameOver = true;
    }

    /**
     * Returns a value in 0..size-1 from a new Random on each call. size must be positive, because
     * Random.nextInt throws IllegalArgumentException for zero.
     */
    int randomIndex(int size) {
        return new Random().nextInt(size);
    }

    /**
     * Finds the first three-in-a-line of unscored pieces, marks its cells as scored, colors them,
     * adds one point and returns. At most one line scores per call. isBlack true looks for 1 cells
     * and marks them 11; false looks for 2 cells and marks them 22. Marked cells no longer equal 1
     * or 2, so a piece can belong to only one scored line.
     */
    boolean markThreeInRow(boolean isBlack) {
        if (board == null) return false;
        // The scan is row-major over all 81 cells, hidden ones included. Each cell is tried as the
        // middle of four lines in a fixed order: falling diagonal, row, column, rising diagonal.
        for (int r = 0; r < rowCount; r++) {
            for (int c = 0; c < columnCount; c++) {
                if (!isBlack) {
                    if (r - 1 >= 0 && c - 1 >= 0 && c + 1 < columnCount && r + 1 < rowCount) {
                        if (board.get(r - 1).get(c - 1) == 2 && board.get(r).get(c) == 2 && board.get(r + 1).get(c + 1) == 2) {
                            // Each cell is set to 22 before dimPlayedCell sees it. That method
                            // skips only value 0, so every cell of the scored line is dimmed.
                            board.get(r - 1).set(c - 1, 22);
                            dimPlayedCell(getCellButton(r - 1, c - 1), isBlack, r - 1, c - 1);
                            board.get(r).set(c, 22);
                            dimPlayedCell(getCellButton(r, c), isBlack, r, c);
                            board.get(r + 1).set(c + 1, 22);
                            dimPlayedCell(getCellButton(r + 1, c + 1), isBlack, r + 1, c + 1);
                            colorWinningLine(getCellButton(r - 1, c - 1), getCellButton(r, c), getCellButton(r + 1, c + 1), isBlack);
                            // One point per line, then return. A second line finished by the same
                            // piece keeps its plain values, so it scores on a later call for this
                            // color.
                            updateScore(isBlack);
                            return true;
                        }
                    }
                    if (c - 1 >= 0 && c + 1 < columnCount) {
                        if (board.get(r).get(c - 1) == 2 && board.get(r).get(c) == 2 && board.get(r).get(c + 1) == 2) {
                            board.get(r).set(c - 1, 22);
                            dimPlayedCell(getCellButton(r, c - 1), isBlack, r, c - 1);
                            board.get(r).set(c, 22);
                            dimPlayedCell(getCellButton(r, c), isBlack, r, c);
                            board.get(r).set(c + 1, 22);
                            dimPlayedCell(getCellButton(r, c + 1), isBlack, r, c + 1);
                            colorWinningLine(getCellButton(r, c - 1), getCellButton(r, c), getCellButton(r, c + 1), isBlack);
                            updateScore(isBlack);
                            return true;
                        }
                    }
                    if (r - 1 >= 0 && r + 1 < rowCount) {
                        if (board.get(r - 1).get(c) == 2 && board.get(r).get(c) == 2 && board.get(r + 1).get(c) == 2) {
                            board.get(r - 1).set(c, 22);
                            dimPlayedCell(getCellButton(r - 1, c), isBlack, r - 1, c);
                            board.get(r).set(c, 22);
                            dimPlayedCell(getCellButton(r, c), isBlack, r, c);
                            board.get(r + 1).set(c, 22);
                            dimPlayedCell(getCellButton(r + 1, c), isBlack, r + 1, c);
                            colorWinningLine(getCellButton(r - 1, c), getCellButton(r, c), getCellButton(r + 1, c), isBlack);
                            updateScore(isBlack);
                            return true;
                        }
                    }
                    if (r - 1 >= 0 && c - 1 >= 0 && c + 1 < columnCount && r + 1 < rowCount) {
                        if (board.get(r + 1).get(c - 1) == 2 && board.get(r).get(c) == 2 && board.get(r - 1).get(c + 1) == 2) {
                            board.get(r + 1).set(c - 1, 22);
                            dimPlayedCell(getCellButton(r + 1, c - 1), isBlack, r + 1, c - 1);
                            board.get(r).set(c, 22);
                            dimPlayedCell(getCellButton(r, c), isBlack, r, c);
                            board.get(r - 1).set(c + 1, 22);
                            dimPlayedCell(getCellButton(r - 1, c + 1), isBlack, r - 1, c + 1);
                            colorWinningLine(getCellButton(r + 1, c - 1), getCellButton(r, c), getCellButton(r - 1, c + 1), isBlack);
                            updateScore(isBlack);
                            return true;
                        }
                    }
                } else {
                    // Black branch: the same four lines over cells equal to 1, marked 11 when
                    // scored.
                    if (r - 1 >= 0 && c - 1 >= 0 && c + 1 < columnCount && r + 1 < rowCount) {
                        if (board.get(r - 1).get(c - 1) == 1 && board.get(r).get(c) == 1 && board.get(r + 1).get(c + 1) == 1) {
                            board.get(r - 1).set(c - 1, 11);
                            dimPlayedCell(getCellButton(r - 1, c - 1), isBlack, r - 1, c - 1);
                            board.get(r).set(c, 11);
                            dimPlayedCell(getCellButton(r, c), isBlack, r, c);
                            board.get(r + 1).set(c + 1, 11);
                            dimPlayedCell(getCellButton(r + 1, c + 1), isBlack, r + 1, c + 1);
                            colorWinningLine(getCellButton(r - 1, c - 1), getCellButton(r, c), getCellButton(r + 1, c + 1), isBlack);
                            updateScore(isBlack);
                            return true;
                        }
                    }
                    if (c - 1 >= 0 && c + 1 < columnCount) {
                        if (board.get(r).get(c - 1) == 1 && board.get(r).get(c) == 1 && board.get(r).get(c + 1) == 1) {
                            board.get(r).set(c - 1, 11);
                            dimPlayedCell(getCellButton(r, c - 1), isBlack, r, c - 1);
                            board.get(r).set(c, 11);
                            dimPlayedCell(getCellButton(r, c), isBlack, r, c);
                            board.get(r).set(c + 1, 11);
                            dimPlayedCell(getCellButton(r, c + 1), isBlack, r, c + 1);
                            colorWinningLine(getCellButton(r, c - 1), getCellButton(r, c), getCellButton(r, c + 1), isBlack);
                            updateScore(isBlack);
                            return true;
                        }
                    }
                    if (r - 1 >= 0 && r + 1 < rowCount) {
                        if (board.get(r - 1).get(c) == 1 && board.get(r).get(c) == 1 && board.get(r + 1).get(c) == 1) {
                            board.get(r - 1).set(c, 11);
                            dimPlayedCell(getCellButton(r - 1, c), isBlack, r - 1, c);
                            board.get(r).set(c, 11);
                            dimPlayedCell(getCellButton(r, c), isBlack, r, c);
                            board.get(r + 1).set(c, 11);
                            dimPlayedCell(getCellButton(r + 1, c), isBlack, r + 1, c);
                            colorWinningLine(getCellButton(r - 1, c), getCellButton(r, c), getCellButton(r + 1, c), isBlack);
                            updateScore(isBlack);
                            return true;
                        }
                    }
                    if (r - 1 >= 0 && c - 1 >= 0 && c + 1 < columnCount && r + 1 < rowCount) {
                        if (board.get(r + 1).get(c - 1) == 1 && board.get(r).get(c) == 1 && board.get(r - 1).get(c + 1) == 1) {
                            board.get(r + 1).set(c - 1, 11);
                            dimPlayedCell(getCellButton(r + 1, c - 1), isBlack, r + 1, c - 1);
                            board.get(r).set(c, 11);
                            dimPlayedCell(getCellButton(r, c), isBlack, r, c);
                            board.get(r - 1).set(c + 1, 11);
                            dimPlayedCell(getCellButton(r - 1, c + 1), isBlack, r - 1, c + 1);
                            colorWinningLine(getCellButton(r + 1, c - 1), getCellButton(r, c), getCellButton(r - 1, c + 1), isBlack);
                            updateScore(isBlack);
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * Finds the row layout by position and the button inside it by its "rc" tag; e.g. (3, 4)
     * searches row 3 for "34". findViewWithTag returns null when nothing matches, which
     * placePiece, dimPlayedCell and styleCell all check.
     */
    ImageButton getCellButton(int row, int col) {
        return boardLayout.getChildAt(row).findViewWithTag("" + row + col);
    }

    /**
     * Sets a played cell to 90% opacity; a cell still holding 0 keeps full opacity.
     */
    void dimPlayedCell(ImageButton cell, boolean isBlack, int row, int col) {
        if (cell == null) return;
        if (board.get(row).get(col) == 0) return;
        // setAlpha exists from Honeycomb on. Below that, a zero-length AlphaAnimation from 0.9 to
        // 0.9 with fillAfter keeps the view drawn at that alpha.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            cell.setAlpha(0.9f);
        } else {
            final float amount = 0.9f;
            AlphaAnimation anim = new AlphaAnimation(amount, amount);
            anim.setDuration(0);
            anim.setFillAfter(true);
            cell.startAnimation(anim);
        }
    }

    /**
     * Only an empty cell takes a piece. isBlack true writes 1 with the player_black image; false
     * writes 2 with player_brown. The turn and filledCells change only when a piece is placed, but
     * the button is always disabled.
     */
    void placePiece(ImageButton cell, boolean isBlack, int row, int col) {
        if (cell == null) return;
        // Cells holding 1, 2, 11 or 22 fail this test, so their values, the turn and filledCells
        // stay as they are.
        if (board.get(row).get(col) == 0) {
            cell.setAdjustViewBounds(true);
            cell.setScaleType(ImageView.ScaleType.FIT_CENTER);
            cell.setPadding(3, 1, 3, 1);
            if (isBlack) {
                board.get(row).set(col, 1);
                cell.setImageResource(R.drawable.player_black);
            } else {
                board.get(row).set(col, 2);
                cell.setImageResource(R.drawable.player_brown);
            }
            // The new value is written before markThreeInRow runs, so the scan sees the new piece.
            // Only lines of the placing color are checked, and the score changes before the turn
            // flips.
            markThreeInRow(isBlack);
            // Example: after a brown piece (isBlack false) player1Turn becomes true, so black
            // moves next.
            player1Turn = !isBlack;
            filledCells++;
        }
        // A disabled button fires no clicks, so a cell is never played twice from the screen.
        cell.setEnabled(false);
    }

    /**
     * Fills all three buttons of a scored line with that side's line color: the player-one color
     * for black and the player-two color for brown. setBackgroundColor replaces the white-bordered
     * drawable that styleCell set.
     */
    void colorWinningLine(ImageButton first, ImageButton second, ImageButton third, boolean isBlack) {
        int colorRes = isBlack ? R.color.Player1Color3Line : R.color.Player2Color3Line;
        int color = b.e.d.a_2.c(this, colorRes);
        first.setBackgroundColor(color);
        second.setBackgroundColor(color);
        third.setBackgroundColor(color);
    }

    /**
     * Views and helpers are set up in the order resetGame needs. loadingDialog, boardLayout and
     * both score labels must exist before it runs, and versusComputer must be read first so the
     * computer can make the opening move.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game);
        resources = getResources();
        context = this;
        new GameBoardPaints(this, this);
        boardGenerator = new RandomHelper();
        adThrottle = new BannerTimeStore(this);
        loadingDialog = new ProgressDialog(this);
        loadingDialog.setMessage("Loading...");
        boardLayout = findViewById(R.id.boardLinearLayout);
        player1Text = findViewById(R.id.gamer1);
        player2Text = findViewById(R.id.gamer2);
        adLayout = findViewById(R.id.ll_game_ads);

        // Without extras, versusComputer stays false and the game runs in two-player mode.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            versusComputer = extras.getBoolean("VERSUS_COMPUTER_TAG", false);
        }

        resetGame();

        // The ad flag is drawn after resetGame, so the first board never waits on ad setup. The
        // interstitial loads only when this flag and the helper's own flag agree.
        adsEnabled = boardGenerator.nextBoolean();
        adManager = new ConsentAdsHelper(context);
        if (adManager.adsEnabled && adsEnabled) {
            adManager.loadInterstitial(context);
        }

        // The banner is added at most once every 30 seconds
        long lastBannerTime = adThrottle.getLastBannerTime();
        // Times are in whole seconds. A stored -1 saves the current time and the banner is added.
        // Otherwise, e.g. saved 1000 and now 1025, the elapsed 25 is within 30 and onCreate
        // returns without a banner. At 1031 the elapsed 31 saves the new time and adds the banner.
        if (lastBannerTime == -1) {
            long currentTime = System.currentTimeMillis() / 1000;
            adThrottle.setLastBannerTime(currentTime);
        } else {
            long currentTime = System.currentTimeMillis() / 1000;
            long elapsed = currentTime - lastBannerTime;
            if (elapsed <= 30) {
                return;
            }
            adThrottle.setLastBannerTime(currentTime);
        }

        adLayout.addView(adManager.createBanner(this));
    }

    /**
     * Removing the callbacks before clearBoard keeps a pending computer reply from running against
     * an emptied board after the activity is gone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops a computer reply still pending, then empties every row list and the outer list.
        computerReplyHandler.removeCallbacksAndMessages(null);
        clearBoard();
    }

    /**
     * Gives the button zero width and a 0.11 weight, so the visible cells of a row share its width
     * equally. The transparent fill with a 1-pixel white stroke draws the grid lines.
     */
    void styleCell(ImageButton cell) {
        if (cell == null) return;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                0, ViewGroup.LayoutParams.MATCH_PARENT, 0.11f);
        cell.setLayoutParams(params);
        GradientDrawable border = new GradientDrawable();
        border.setColor(Color.TRANSPARENT);
        border.setStroke(1, Color.WHITE);
        cell.setBackground(border);
    }

    /**
     * Adds a point to player one for black or player two for brown, then rewrites both labels with
     * the current scores. In computer mode player one is labelled as the computer.
     */
    void updateScore(Boolean wonBlackPiece) {
        if (wonBlackPiece) {
            player1Score++;
        } else {
            player2Score++;
        }
        if (versusComputer) {
            player1Text.setText(resources.getString(R.string.versus_computer) + " " + player1Score);
            player2Text.setText(resources.getString(R.string.versus_human) + " " + player2Score);
        } else {
            player1Text.setText(resources.getString(R.string.versus_human1) + " " + player1Score);
            player2Text.setText(resources.getString(R.string.versus_human2) + " " + player2Score);
        }
    }

    /**
     * Puts every field back to its starting value, builds a new board and button grid, hides
     * everything outside the center 3x3 and, in computer mode, makes the computer's opening move.
     * The loading dialog stays up for the whole rebuild.
     */
    void resetGame() {
        loadingDialog.show();
        gameOver = false;
        // Old row layouts are removed before buildBoardView adds nine new ones, so child indices
        // start at 0 again.
        boardLayout.removeAllViews();
        clearBoard();
        filledCells = 0;
        player1Score = 0;
        player2Score = 0;
        rowCount = 9;
        columnCount = 9;
        // With 9 rows this gives 9, 25 and 49, the sizes of the 3x3, 5x5 and 7x7 squares.
        stage1Limit = rowCount;
        stage2Limit = rowCount + 16;
        stage3Limit = rowCount + 40;
        // 9 * 9 = 81 cells must be filled to end the game.
        totalCells = rowCount * columnCount;
        player1Turn = true;
        phase = 0;
        board = boardGenerator.createGrid(rowCount);
        if (versusComputer) {
            player1Text.setText(resources.getString(R.string.versus_computer) + " " + player1Score);
            player2Text.setText(resources.getString(R.string.versus_human) + " " + player2Score);
        } else {
            player1Text.setText(resources.getString(R.string.versus_human1) + " " + player1Score);
            player2Text.setText(resources.getString(R.string.versus_human2) + " " + player2Score);
        }
        // Buttons must exist before hideOuterCells and the opening move, since both look cells up
        // in boardLayout.
        buildBoardView(board);
        hideOuterCells();
        if (versusComputer) {
            // The opening piece is black, placed on a random cell of the center 3x3. Afterwards
            // player1Turn is false, so the human's first click is accepted.
            makeComputerMove();
        }
        loadingDialog.dismiss();
    }

    /**
     * Leaves only rows and columns 3..5 visible. Rows outside 3..5 have their whole row layout set
     * GONE. In rows 3..5 the cells outside columns 3..5 are set GONE. GONE views take no space, so
     * the visible weighted rows and cells stretch to fill the board.
     */
    void hideOuterCells() {
        // The local count comes from the row layouts and hides the field.
        int rowCount = boardLayout.getChildCount();
        for (int r = 0; r < rowCount; r++) {
            View rowLayout = boardLayout.getChildAt(r);
            for (int c = 0; c < columnCount; c++) {
                ImageButton cell = rowLayout.findViewWithTag("" + r + c);
                if (r < 3 || r > 5 || c < 3 || c > 5) {
                    if (r != 3 && r != 4 && r != 5) {
                        ((LinearLayout) cell.getParent()).setVisibility(View.GONE);
                    }
                    cell.setVisibility(View.GONE);
                }
            }
        }
        boardLayout.invalidate();
    }

    /**
     * Shows rows and columns 2..6 and turns a row layout back on when it was GONE. No view is
     * hidden here, so cells shown by an earlier stage stay visible.
     */
    void showStage1Cells() {
        int rowCount = boardLayout.getChildCount();
        for (int r = 0; r < rowCount; r++) {
            View rowLayout = boardLayout.getChildAt(r);
            for (int c = 0; c < columnCount; c++) {
                ImageButton cell = rowLayout.findViewWithTag("" + r + c);
                LinearLayout parentRow = (LinearLayout) cell.getParent();
                if (r >= 2 && r <= 6 && c >= 2 && c <= 6) {
                    cell.setVisibility(View.VISIBLE);
                    if (parentRow.getVisibility() == View.GONE) {
                        parentRow.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
        boardLayout.invalidate();
    }

    /**
     * Shows rows and columns 1..7, turning hidden row layouts back on as in the earlier stage.
     */
    void showStage2Cells() {
        int rowCount = boardLayout.getChildCount();
        for (int r = 0; r < rowCount; r++) {
            View rowLayout = boardLayout.getChildAt(r);
            for (int c = 0; c < columnCount; c++) {
                ImageButton cell = rowLayout.findViewWithTag("" + r + c);
                LinearLayout parentRow = (LinearLayout) cell.getParent();
                if (r >= 1 && r <= 7 && c >= 1 && c <= 7) {
                    cell.setVisibility(View.VISIBLE);
                    if (parentRow.getVisibility() == View.GONE) {
                        parentRow.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
        boardLayout.invalidate();
    }

    /**
     * The range test covers every index of the 9x9 board, so every cell and every row layout
     * becomes visible.
     */
    void showStage3Cells() {
        int rowCount = boardLayout.getChildCount();
        for (int r = 0; r < rowCount; r++) {
            View rowLayout = boardLayout.getChildAt(r);
            for (int c = 0; c < columnCount; c++) {
                ImageButton cell = rowLayout.findViewWithTag("" + r + c);
                LinearLayout parentRow = (LinearLayout) cell.getParent();
                if (r >= 0 && r <= 8 && c >= 0 && c <= 8) {
                    cell.setVisibility(View.VISIBLE);
                    if (parentRow.getVisibility() == View.GONE) {
                        parentRow.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
        boardLayout.invalidate();
    }
}
