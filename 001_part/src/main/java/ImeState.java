public final class ImeState {

	private int inputLength;

	/**
	 * dirtyFlag=0 not changed, dirtyFlag=1 input changed and needs conversion
	 */
	private int dirtyFlag;
	public static int state;
	public StringBuffer tempBuffer = new StringBuffer(10);
	public StringBuffer hiraganaBuffer = new StringBuffer(9);
	public StringBuffer lastBuffer = new StringBuffer();
	private StringBuffer kanaBuffer = new StringBuffer();
	public StringBuffer resultBuffer = new StringBuffer();
	public char[] singleChar = new char[2];
	private StringBuffer inputBuffer = new StringBuffer();
	private StringBuffer outputBuffer = new StringBuffer(9);
	private char pendingChar;
	private char[] symbolTable;

	public ImeState() {
		FontRenderer.getInstance().loadFonts();
	}

	/**
	 * <p>
	 * Handles a key press according to the current input mode. The resulting
	 * character is stored in {@code DictionaryScreen.pendingChar} or the
	 * conversion buffers are updated.
	 * </p>
	 * 
	 * @param key
	 *            the pressed key
	 */
	public final void handleKey(char key) {
		switch (ImeKeyboard.getInstance().getMode()) {
		case 2:
			debugLog(22);
			if (key == 8) { // backspace
				if (inputBuffer.length() > 0) // delete the last character
					inputBuffer.deleteCharAt(inputBuffer.length() - 1);
				else
					// if inputBuffer is empty
					// delete the last character entered
					if (DictionaryScreen.inputText.length() > 0)
						DictionaryScreen.inputText.deleteCharAt(DictionaryScreen.inputText
								.length() - 1);
				dirtyFlag = 1;
			} else if ((key == 32 || key == 13) && inputBuffer.length() > 0) { // space
																				// or
																				// enter
				debugLog(1);
				DictionaryScreen.pendingChar = singleChar[0];
				debugLog(2);

				singleChar[0] = '\u0000'; // get rid of last character

				if (inputBuffer.length() > 0) { // clear inputBuffer
					inputBuffer.delete(0, inputBuffer.length() - 1);
					inputBuffer.deleteCharAt(0);
				}
			}

			// letter input
			else if ((key >= 'A' && key <= 'Z') || (key >= 'a' && key <= 'z')) {

				if (isVowelKey(key) && this.inputBuffer.length() > 0) {
					int lastCharOfbuffer = this.inputBuffer.charAt(this.inputBuffer.length() - 1); // Last
																									// character
																									// of
																									// inputBuffer
					/*
					 * split off a trailing character that is not one of the
					 * special keys and convert the rest
					 */
					if (this.inputBuffer.length() >= 2)
						if (!isVowelKey(lastCharOfbuffer)) {
							outputBuffer.append((char) lastCharOfbuffer);
							inputBuffer.deleteCharAt(inputBuffer.length() - 1);
							debugLog(3);
							DictionaryScreen.pendingChar = CharDictionary
									.getInstance().lookupChar(this.inputBuffer.toString());
							debugLog(4);

							if (this.inputBuffer.length() > 0) { // clear inputBuffer
								this.inputBuffer.delete(0, inputBuffer.length() - 1);
								this.inputBuffer.deleteCharAt(0);
							}
							/*
							 * continue with the split-off character
							 */inputBuffer = outputBuffer;
							outputBuffer = new StringBuffer(9);
						}
				}

				inputBuffer.append((char) key);
				dirtyFlag = 1;

			} else {
				DictionaryScreen.pendingChar = (char) key;
			}

			// if clarification is needed
			if (dirtyFlag == 1) {

				if (this.inputBuffer.length() > 0) {
					singleChar[0] = CharDictionary.getInstance().lookupChar(this.inputBuffer.toString());
				} else {
					singleChar[0] = '\u0000';
				}

				/*
				 * no conversion for the whole input: convert it without the
				 * last character and start again with that character
				 */
				if (singleChar[0] == '\u0000' && this.inputBuffer.length() > 0) {

					this.inputBuffer.deleteCharAt(this.inputBuffer.length() - 1);

					debugLog(5);
					singleChar[0] = CharDictionary.getInstance().lookupChar(this.inputBuffer.toString());
					debugLog(6);
					DictionaryScreen.pendingChar = singleChar[0];

					if (this.inputBuffer.toString().trim().length() > 0) {

						this.inputBuffer.delete(0, inputBuffer.length() - 1);
						this.inputBuffer.deleteCharAt(0);
					}

					inputBuffer.append((char) key);

					debugLog(7);

					singleChar[0] = CharDictionary.getInstance().lookupChar(this.inputBuffer.toString());
					debugLog(8);

				}

				dirtyFlag = 0;
			}
			debugLog(23);
			break;
		case 3:
			processCharacter(key);
			break;
		case 5:

			boolean shiftKeyEnable = DictionaryScreen.shifted;
			final char[] regularKeyChars = new char[] { '1', '2', '3', '4',
					'5', '6', '7', '8', '9', '0', '\b', '\u0439', '\u0446',
					'\u0443', '\u043A', '\u0435', '\u043D', '\u0433',
					'\u0448', '\u0449', '\u0437', 0, '\u0444', '\u044b',
					'\u0432', '\u0430', '\u043f', '\u0440', '\u043e',
					'\u043b', '\u0434', '\r', '\u044f', '\u0447', '\u0441',
					'\u043c', '\u0438', '\u0442', '\u044c', ' ', 0, 0 };

			final char[] shiftKeyChars = new char[] { '1', '2', '3', '4', '5',
					'6', '7', '8', '9', '0', '\b', '\u0419', '\u0426',
					'\u0423', '\u041A', '\u0415', '\u041D', '\u0413',
					'\u0428', '\u0429', '\u0417', 0, '\u0424', '\u042b',
					'\u0412', '\u0410', '\u041f', '\u0420', '\u041e',
					'\u041B', '\u0414', '\r', '\u042f', '\u0427', '\u0421',
					'\u041C', '\u0418', '\u0422', '\u042C', ' ', 0, 0 };

			if (key == 8) { // delete text in inputText
				if (DictionaryScreen.inputText.length() > 0)
					DictionaryScreen.inputText.deleteCharAt(DictionaryScreen.inputText
							.length() - 1);
			} else if (key == 32) {
				DictionaryScreen.pendingChar = ' ';
			} else if (key == 13) { // pressing ENTER
			} else if ((key >= 'A' && key <= 'Z')
					|| (key >= 'a' && key <= 'z')) {

				if (!shiftKeyEnable) {
					DictionaryScreen.pendingChar = regularKeyChars[DictionaryScreen.selectedKey];

				} else if (shiftKeyEnable) {
					DictionaryScreen.pendingChar = shiftKeyChars[DictionaryScreen.selectedKey];
				}

			}

			break;

		/*
		 * romaji to hiragana conversion
		 */
		case 6:

			inputLength = inputBuffer.length();

			if (key == 8) { // delete text in inputText
				if (inputBuffer == null
						|| inputBuffer.toString().trim().equals(""))
				{
					if (DictionaryScreen.inputText.length() > 0)
						DictionaryScreen.inputText.deleteCharAt(DictionaryScreen.inputText
								.length() - 1);
				} else {
					inputBuffer.deleteCharAt(inputBuffer.length() - 1);

					if (inputBuffer.length() == 0) {
						if ((hiraganaBuffer != null)
								&& !(hiraganaBuffer.toString().trim().equals(
										""))) {
							hiraganaBuffer
									.delete(0, hiraganaBuffer.length() - 1);
							hiraganaBuffer.deleteCharAt(0);
						}
					}

				}

				dirtyFlag = 1;
			} else if ((key == 32 || key == 13) && hiraganaBuffer.length() > 0
					&& (inputLength > 0 || hiraganaBuffer.charAt(0) > 'z')) { // space
																				// or
																				// enter
				// move hiraganaBuffer to the end of inputText
				inputLength = hiraganaBuffer.length();
				for (int i = 0; i < inputLength; i++) {
					if (hiraganaBuffer.charAt(i) != '\u0000')
						DictionaryScreen.inputText.append(hiraganaBuffer.charAt(i));
				}

				// delete inputBuffer
				if (inputBuffer != null
						&& !(inputBuffer.toString().trim().equals(""))) {
					inputBuffer.delete(0, inputBuffer.length() - 1);
					inputBuffer.deleteCharAt(0);
				}

				// delete hiraganaBuffer
				if ((hiraganaBuffer != null)
						&& !(hiraganaBuffer.toString().trim().equals(""))) {
					hiraganaBuffer.delete(0, hiraganaBuffer.length() - 1);
					hiraganaBuffer.deleteCharAt(0);
				}

				// delete tempBuffer
				if ((tempBuffer != null)
						&& !(tempBuffer.toString().trim().equals(""))) {
					tempBuffer.delete(0, tempBuffer.length() - 1);
					tempBuffer.deleteCharAt(0);
				}

				// delete lastBuffer
				if (lastBuffer != null
						&& !(lastBuffer.toString().trim().equals(""))) {
					lastBuffer.delete(0, lastBuffer.length() - 1);
					lastBuffer.deleteCharAt(0);
				}

				// delete resultBuffer
				if (resultBuffer != null
						&& !(resultBuffer.toString().trim().equals(""))) {
					resultBuffer.delete(0, resultBuffer.length() - 1);
					resultBuffer.deleteCharAt(0);
				}

			}

			// upper case letters are appended in lower case
			else if ((key >= 'A' && key <= 'Z')) {
				key += 32;

				inputBuffer.append((char) key);
				inputLength++;
				dirtyFlag = 1;
			}

			else if ((key >= 'a' && key <= 'z')) {

				inputBuffer.append((char) key);
				inputLength++;
				dirtyFlag = 1;
			} else {
				DictionaryScreen.pendingChar = (char) key;

				// delete inputBuffer
				if (inputBuffer != null
						&& !(inputBuffer.toString().trim().equals(""))) {
					inputBuffer.delete(0, inputBuffer.length() - 1);
					inputBuffer.deleteCharAt(0);
				}

				// delete hiraganaBuffer
				if ((hiraganaBuffer != null)
						&& !(hiraganaBuffer.toString().trim().equals(""))) {
					hiraganaBuffer.delete(0, hiraganaBuffer.length() - 1);
					hiraganaBuffer.deleteCharAt(0);
				}
			}

			// if clarification is needed
			if (dirtyFlag == 1) {

				inputLength = inputBuffer.length();

				// a doubled consonant becomes a small tsu
				if (inputLength == 2) {
					if (inputBuffer.charAt(0) == inputBuffer.charAt(1)
							&& inputBuffer.charAt(0) != 'a'
							&& inputBuffer.charAt(0) != 'e'
							&& inputBuffer.charAt(0) != 'i'
							&& inputBuffer.charAt(0) != 'u'
							&& inputBuffer.charAt(0) != 'o'
							&& inputBuffer.charAt(0) != 'n'
							&& inputBuffer.charAt(0) != 'z') {
						DictionaryScreen.pendingChar = (char) 0x3063;
						inputBuffer.deleteCharAt(1);

						// delete tempBuffer
						if ((tempBuffer != null)
								&& !(tempBuffer.toString().trim().equals(""))) {
							tempBuffer.delete(0, tempBuffer.length() - 1);
							tempBuffer.deleteCharAt(0);
						}

						// delete lastBuffer
						if (lastBuffer != null
								&& !(lastBuffer.toString().trim().equals(""))) {
							lastBuffer.delete(0, lastBuffer.length() - 1);
							lastBuffer.deleteCharAt(0);
						}

						// delete resultBuffer
						if (resultBuffer != null
								&& !(resultBuffer.toString().trim().equals(""))) {
							resultBuffer.delete(0, resultBuffer.length() - 1);
							resultBuffer.deleteCharAt(0);
						}
						inputLength = 1;
					}
				}

				// 'n' followed by a consonant other than 'n' or 'y' becomes
				// the syllabic n and the consonant stays in inputBuffer
				if (inputLength == 2) {
					if ((inputBuffer.charAt(0) == 'n')
							&& (inputBuffer.charAt(1) != 'a'
									&& inputBuffer.charAt(1) != 'e'
									&& inputBuffer.charAt(1) != 'i'
									&& inputBuffer.charAt(1) != 'u'
									&& inputBuffer.charAt(1) != 'o'
									&& inputBuffer.charAt(1) != 'n' && inputBuffer
									.charAt(1) != 'y')) {
						DictionaryScreen.pendingChar = (char) 0x3093;
						inputBuffer.setCharAt(0, inputBuffer.charAt(1));
						inputBuffer.deleteCharAt(1);

						// delete tempBuffer
						if ((tempBuffer != null)
								&& !(tempBuffer.toString().trim().equals(""))) {
							tempBuffer.delete(0, tempBuffer.length() - 1);
							tempBuffer.deleteCharAt(0);
						}

						// delete lastBuffer
						if (lastBuffer != null
								&& !(lastBuffer.toString().trim().equals(""))) {
							lastBuffer.delete(0, lastBuffer.length() - 1);
							lastBuffer.deleteCharAt(0);
						}

						// delete resultBuffer
						if (resultBuffer != null
								&& !(resultBuffer.toString().trim().equals(""))) {
							resultBuffer.delete(0, resultBuffer.length() - 1);
							resultBuffer.deleteCharAt(0);
						}
						inputLength = 1;
					}
				}

				// delete tempBuffer
				if ((tempBuffer != null)
						&& !(tempBuffer.toString().trim().equals(""))) {
					tempBuffer.delete(0, tempBuffer.length() - 1);
					tempBuffer.deleteCharAt(0);
				}

				// delete kanaBuffer;
				if (kanaBuffer != null
						&& !(kanaBuffer.toString().trim().equals(""))) {
					kanaBuffer.delete(0, kanaBuffer.length() - 1);
					kanaBuffer.deleteCharAt(0);
				}

			}

			// delete hiraganaBuffer;
			if (hiraganaBuffer != null
					&& !(hiraganaBuffer.toString().trim().equals(""))) {
				hiraganaBuffer.delete(0, hiraganaBuffer.length() - 1);
				hiraganaBuffer.deleteCharAt(0);
			}

			int checkInputResult = WordLookup.getInstance().lookupWord(
					inputBuffer.toString(), hiraganaBuffer, kanaBuffer, 0);

			if (checkInputResult != 0 && checkInputResult == 1) {
				lastBuffer = kanaBuffer;
				WordLookup.appendPrefix(tempBuffer, lastBuffer.toString(),
						state);
				resultBuffer = lastBuffer;
			} else if (checkInputResult == 0) { // error
				// delete inputBuffer
				if (inputBuffer != null
						&& !(inputBuffer.toString().trim().equals(""))) {
					inputBuffer.delete(0, inputBuffer.length() - 1);
					inputBuffer.deleteCharAt(0);
				}

				// delete hiraganaBuffer
				if ((hiraganaBuffer != null)
						&& !(hiraganaBuffer.toString().trim().equals(""))) {
					hiraganaBuffer.delete(0, hiraganaBuffer.length() - 1);
					hiraganaBuffer.deleteCharAt(0);
				}

				// delete tempBuffer
				if ((tempBuffer != null)
						&& !(tempBuffer.toString().trim().equals(""))) {
					tempBuffer.delete(0, tempBuffer.length() - 1);
					tempBuffer.deleteCharAt(0);
				}

				// delete lastBuffer
				if (lastBuffer != null
						&& !(lastBuffer.toString().trim().equals(""))) {
					lastBuffer.delete(0, lastBuffer.length() - 1);
					lastBuffer.deleteCharAt(0);
				}

				// delete resultBuffer
				if (resultBuffer != null
						&& !(resultBuffer.toString().trim().equals(""))) {
					resultBuffer.delete(0, resultBuffer.length() - 1);
					resultBuffer.deleteCharAt(0);
				}

			} else { // retry without the last character
				pendingChar = inputBuffer.charAt((inputBuffer.length() - 1));
				inputBuffer.deleteCharAt(inputBuffer.length() - 1);

				checkInputResult = WordLookup.getInstance().lookupWord(inputBuffer.toString(),
						hiraganaBuffer, kanaBuffer, 0);

				if (checkInputResult == 0) { // error

					// delete inputBuffer
					if (inputBuffer != null
							&& !(inputBuffer.toString().trim().equals(""))) {
						inputBuffer.delete(0, inputBuffer.length() - 1);
						inputBuffer.deleteCharAt(0);
					}

					// delete hiraganaBuffer
					if ((hiraganaBuffer != null)
							&& !(hiraganaBuffer.toString().trim().equals(""))) {
						hiraganaBuffer
								.delete(0, hiraganaBuffer.length() - 1);
						hiraganaBuffer.deleteCharAt(0);
					}

					// delete tempBuffer
					if ((tempBuffer != null)
							&& !(tempBuffer.toString().trim().equals(""))) {
						tempBuffer.delete(0, tempBuffer.length() - 1);
						tempBuffer.deleteCharAt(0);
					}

					// delete lastBuffer
					if (lastBuffer != null
							&& !(lastBuffer.toString().trim().equals(""))) {
						lastBuffer.delete(0, lastBuffer.length() - 1);
						lastBuffer.deleteCharAt(0);
					}

					// delete resultBuffer
					if (resultBuffer != null
							&& !(resultBuffer.toString().trim().equals(""))) {
						resultBuffer.delete(0, resultBuffer.length() - 1);
						resultBuffer.deleteCharAt(0);
					}

				} else if (checkInputResult == 1) { // match

					// move hiraganaBuffer to the end of inputText
					inputLength = hiraganaBuffer.length();
					for (int i = 0; i < inputLength; i++) {
						if (hiraganaBuffer.charAt(i) != '\u0000')
							DictionaryScreen.inputText.append(hiraganaBuffer.charAt(i));
					}

					// delete inputBuffer
					if (inputBuffer != null
							&& !(inputBuffer.toString().trim().equals(""))) {
						inputBuffer.delete(0, inputBuffer.length() - 1);
						inputBuffer.deleteCharAt(0);
					}

					// delete hiraganaBuffer
					if ((hiraganaBuffer != null)
							&& !(hiraganaBuffer.toString().trim().equals(""))) {
						hiraganaBuffer
								.delete(0, hiraganaBuffer.length() - 1);
						hiraganaBuffer.deleteCharAt(0);
					}

					// delete tempBuffer
					if (tempBuffer.length() > 0) {
						tempBuffer.delete(0, tempBuffer.length() - 1);
						tempBuffer.deleteCharAt(0);
					}

					// delete lastBuffer
					if (lastBuffer != null
							&& !(lastBuffer.toString().trim().equals(""))) {
						lastBuffer.delete(0, lastBuffer.length() - 1);
						lastBuffer.deleteCharAt(0);
					}

					// delete resultBuffer
					if (resultBuffer != null
							&& !(resultBuffer.toString().trim().equals(""))) {
						resultBuffer.delete(0, resultBuffer.length() - 1);
						resultBuffer.deleteCharAt(0);
					}

					// start again with the removed character
					inputBuffer.append(pendingChar);

					checkInputResult = WordLookup.getInstance().lookupWord(
							inputBuffer.toString(), hiraganaBuffer, kanaBuffer, 0);

					if (checkInputResult == 0) { // error
						// delete inputBuffer
						if (inputBuffer != null
								&& !(inputBuffer.toString().trim().equals(""))) {
							inputBuffer.delete(0, inputBuffer.length() - 1);
							inputBuffer.deleteCharAt(0);
						}

						// delete hiraganaBuffer
						if ((hiraganaBuffer != null)
								&& !(hiraganaBuffer.toString().trim().equals(""))) {
							hiraganaBuffer.delete(0, hiraganaBuffer
									.length() - 1);
							hiraganaBuffer.deleteCharAt(0);
						}

						// delete tempBuffer
						if ((tempBuffer != null)
								&& !(tempBuffer.toString().trim().equals(""))) {
							tempBuffer.delete(0, tempBuffer.length() - 1);
							tempBuffer.deleteCharAt(0);
						}

						// delete lastBuffer
						if (lastBuffer != null
								&& !(lastBuffer.toString().trim().equals(""))) {
							lastBuffer.delete(0, lastBuffer.length() - 1);
							lastBuffer.deleteCharAt(0);
						}

						// delete resultBuffer
						if (resultBuffer != null
								&& !(resultBuffer.toString().trim().equals(""))) {
							resultBuffer.delete(0, resultBuffer.length() - 1);
							resultBuffer.deleteCharAt(0);
						}
					} else if (checkInputResult == 1) {
						lastBuffer = kanaBuffer;

						WordLookup.appendPrefix(tempBuffer, lastBuffer.toString(),
								state);
						resultBuffer = lastBuffer;

					} else { // other result

						// delete inputBuffer
						if (inputBuffer != null
								&& !(inputBuffer.toString().trim().equals(""))) {
							inputBuffer.delete(0, inputBuffer.length() - 1);
							inputBuffer.deleteCharAt(0);
						}

						// delete hiraganaBuffer
						if ((hiraganaBuffer != null)
								&& !(hiraganaBuffer.toString().trim().equals(""))) {
							hiraganaBuffer.delete(0, hiraganaBuffer
									.length() - 1);
							hiraganaBuffer.deleteCharAt(0);
						}

						// delete tempBuffer
						if ((tempBuffer != null)
								&& !(tempBuffer.toString().trim().equals(""))) {
							tempBuffer.delete(0, tempBuffer.length() - 1);
							tempBuffer.deleteCharAt(0);
						}

						// delete lastBuffer
						if (lastBuffer != null
								&& !(lastBuffer.toString().trim().equals(""))) {
							lastBuffer.delete(0, lastBuffer.length() - 1);
							lastBuffer.deleteCharAt(0);
						}

						// delete resultBuffer
						if (resultBuffer != null
								&& !(resultBuffer.toString().trim().equals(""))) {
							resultBuffer.delete(0, resultBuffer.length() - 1);
							resultBuffer.deleteCharAt(0);
						}
					}

				} else { // other result

					// delete inputBuffer
					if (inputBuffer != null
							&& !(inputBuffer.toString().trim().equals(""))) {
						inputBuffer.delete(0, inputBuffer.length() - 1);
						inputBuffer.deleteCharAt(0);
					}

					// delete hiraganaBuffer
					if ((hiraganaBuffer != null)
							&& !(hiraganaBuffer.toString().trim().equals(""))) {
						hiraganaBuffer.delete(0, hiraganaBuffer.length() - 1);
						hiraganaBuffer.deleteCharAt(0);
					}

					// delete tempBuffer
					if ((tempBuffer != null)
							&& !(tempBuffer.toString().trim().equals(""))) {
						tempBuffer.delete(0, tempBuffer.length() - 1);
						tempBuffer.deleteCharAt(0);
					}

					// delete lastBuffer
					if (lastBuffer != null
							&& !(lastBuffer.toString().trim().equals(""))) {
						lastBuffer.delete(0, lastBuffer.length() - 1);
						lastBuffer.deleteCharAt(0);
					}

					// delete resultBuffer
					if (resultBuffer != null
							&& !(resultBuffer.toString().trim().equals(""))) {
						resultBuffer.delete(0, resultBuffer.length() - 1);
						resultBuffer.deleteCharAt(0);
					}
				}

				inputLength = 1;
			}

			dirtyFlag = 0; // reset it

			if (resultBuffer.length() > state)
				DictionaryScreen.hasEdit = true;
			else
				DictionaryScreen.hasEdit = false;

			if (resultBuffer != null
					&& !(resultBuffer.toString().trim().equals(""))
					&& resultBuffer.length() > lastBuffer.length())
				DictionaryScreen.hasText = true;
			else
				DictionaryScreen.hasText = false;

			break;

		case 7:

			if (key == 8 && DictionaryScreen.inputText.length() > 0) { // delete text in inputText
				DictionaryScreen.inputText.deleteCharAt(DictionaryScreen.inputText
						.length() - 1);
				dirtyFlag = 1;

			} else if (key == 32) { // space
				DictionaryScreen.pendingChar = '\u0020';
			} else if (key == 13) { // pressing ENTER
			} else {
				if (key >= 'A' && key <= 'Z') {
					key += 32;
					dirtyFlag = 1;
				} else if ((key >= '0' && key <= '9')
						|| (key >= 'a' && key <= 'z')) {
					dirtyFlag = 1;
				} else {
					DictionaryScreen.pendingChar = (char) key;
				}
			}

			// if clarification is needed
			if (dirtyFlag == 1) {
				// delete kanaBuffer
				if ((kanaBuffer != null)
						&& !(kanaBuffer.toString().trim().equals(""))) {
					kanaBuffer.delete(0, kanaBuffer.length() - 1);
					kanaBuffer.deleteCharAt(0);
				}

				// delete tempBuffer
				if ((tempBuffer != null)
						&& !(tempBuffer.toString().trim().equals(""))) {
					tempBuffer.delete(0, tempBuffer.length() - 1);
					tempBuffer.deleteCharAt(0);
				}

				kanaBuffer.append(WordLookup.lookupChar(key));

				if (kanaBuffer.length() > 0) {
					lastBuffer = kanaBuffer;

					WordLookup.appendPrefix(tempBuffer, lastBuffer.toString(),
							state);
					resultBuffer = lastBuffer;
				}

				dirtyFlag = 0;
			}

			break;

		default:

			debugLog(11);
			processCharacter(key);
			debugLog(12);
			break;
		}

	}

	public final void appendSpecialChars() {
		final char[] special_character_table = { ',', '.', ';', '?', '!', '@',
				':', '\'', '"', '*', '+', '-', '/', '=', '_', '\\', '#', '&',
				'^', '(', ')', '[', ']', '{', '}', '<', '>', '%', '‰', '$', '￥',
				'€', '￡', '￦', '（', '）', '《', '》', '【', '】', '『', '』', '…', '℃',
				'№', '¤', '♀', '♂', '←', '↑', '→', '↓', '§', '\u33d1', '\u33d2', '∫', '∮',
				'∪', '∩', '∈', '※', 'Π', 'Σ', 'Ω', 'π', 'α', 'β', 'γ', 'δ', 'ε',
				'θ', '\u2248', '≠', '≡', '≤', '≥', '∞', '∑', '∏', 0 };

		// delete tempBuffer
		if ((tempBuffer != null)
				&& !(tempBuffer.toString().trim().equals(""))) {
			tempBuffer.delete(0, tempBuffer.length() - 1);
			tempBuffer.deleteCharAt(0);
		}

		// delete kanaBuffer
		if ((kanaBuffer != null)
				&& !(kanaBuffer.toString().trim().equals(""))) {
			kanaBuffer.delete(0, kanaBuffer.length() - 1);
			kanaBuffer.deleteCharAt(0);
		}

		final char[] GERMAN = { 'ß', 'Ä', 'ä', 'Ö', 'ö', 'Ü', 'ü' };
		final char[] FRENCH_LOWER = { 'ç', 'è', 'é', 'ê', 'ë', 'ù', 'û', 'ü',
				'œ', 'à', 'â', 'î', 'ï', 'ô' };
		final char[] FRENCH_UPPER = { 'Ç', 'È', 'É', 'Ê', 'À', 'Ô', 'Œ' };
		final char[] ITALIAN_LOWER = { 'à', 'è', 'ì', 'ò', 'ù' };
		final char[] ITALIAN_UPPER = { 'À', 'È', 'Ì', 'Ò', 'Ù' };
		final char[] SPANISH_LOWER = { 'ñ', 'á', 'é', 'í', 'ó', 'ú', 'ü', '¡',
				'¿' };
		final char[] SPANISH_UPPER = { 'Ñ', 'Á', 'É', 'Í', 'Ó', 'Ú', 'Ü', '¡',
				'¿' };
		final char[] CATALAN = { 'â', 'ã', 'á', 'à', 'ê', 'é', 'í', 'ó', 'õ',
				'ú', 'ü', 'ç' };
		final char[] CATALAN_UPPER = { 'Â', 'Ã', 'Á', 'À', 'Ê', 'É', 'Í', 'Ó',
				'Õ', 'Ú', 'Ü', 'Ç' };
		final char[] RUSSIAN_LOWER = new char[] { 'ё', 'х', 'ъ', 'ж', 'э',
				'б', 'ю' };
		final char[] RUSSIAN_UPPER = new char[] { 'Ё', 'Х', 'Ъ', 'Ж', 'Э',
				'Б', 'Ю' };

		switch (ImeKeyboard.getInstance().getMode()) {

		case 3: // German
			kanaBuffer.append(GERMAN);
			break;
		case 4: // French
			if (!DictionaryScreen.shifted) {
				kanaBuffer.append(FRENCH_LOWER);
			} else {
				kanaBuffer.append(FRENCH_UPPER);
			}
			break;
		case 5: // Russian
			if (!DictionaryScreen.shifted) {
				kanaBuffer.append(RUSSIAN_LOWER);
			} else {
				kanaBuffer.append(RUSSIAN_UPPER);
			}
			break;
		case 8: // Spanish
			if (!DictionaryScreen.shifted) {
				kanaBuffer.append(SPANISH_LOWER);
			} else {
				kanaBuffer.append(SPANISH_UPPER);
			}
			break;
		case 9:
			if (!DictionaryScreen.shifted) {
				kanaBuffer.append(CATALAN);
			} else {
				kanaBuffer.append(CATALAN_UPPER);
			}
			break;
		case 10: // Italian
			if (!DictionaryScreen.shifted) {
				kanaBuffer.append(ITALIAN_LOWER);
			} else {
				kanaBuffer.append(ITALIAN_UPPER);
			}
			break;
		case 11:
			if (!DictionaryScreen.shifted) {
				kanaBuffer.append((char) 0xE8);
			} else {
				kanaBuffer.append((char) 0xC8);
			}
			break;
		default:
			break;
		}
		this.symbolTable = special_character_table;
		kanaBuffer.append(this.symbolTable);

		if (kanaBuffer.length() > 0) {
			lastBuffer = kanaBuffer;
			WordLookup.appendPrefix(tempBuffer, lastBuffer.toString(), state);
			resultBuffer = lastBuffer;
		}

		if (resultBuffer.length() > state)
			DictionaryScreen.hasEdit = true;
		else
			DictionaryScreen.hasEdit = false;

		if (resultBuffer != null
				&& !(resultBuffer.toString().trim().equals(""))
				&& resultBuffer.length() > lastBuffer.length())
			DictionaryScreen.hasText = true;
		else
			DictionaryScreen.hasText = false;
	}

	/**
	 * <p>
	 * Handles backspace, space and letter keys; a letter is stored in
	 * {@code DictionaryScreen.pendingChar}.
	 * </p>
	 * 
	 * @param key
	 *            the pressed key
	 */
	private static void processCharacter(char key) {
		// delete text in inputText
		if (key == 8
				&& DictionaryScreen.inputText != null
				&& !(DictionaryScreen.inputText.toString().trim().equals(""))) {
			DictionaryScreen.inputText
					.deleteCharAt(DictionaryScreen.inputText.length() - 1);
		} else if (key == ' ') { // space
			DictionaryScreen.pendingChar = ' ';
		} else if (key == 13) { // pressing ENTER
		} else if ((key >= 'A' && key <= 'Z') || (key >= 'a' && key <= 'z')) {
			DictionaryScreen.pendingChar = (char) key;
		}
	}

	/**
	 * <p>
	 * Returns whether the given key is one of the letters 'h' to 'p', 'b',
	 * 'u', 'y', 'O' or 'P'.
	 * </p>
	 * 
	 * @param key
	 *            the specified key code
	 * @return {@code true} if the key is one of these letters, {@code
	 *         false} otherwise
	 */
	private static boolean isVowelKey(int key) {
		if ((key >= 'a' && key <= 'z') || (key >= 'A' && key <= 'Z')) {
			if ((key >= 'h' && key <= 'p') || key == 'b' || key == 'u'
					|| key == 'y' || key == 'O' || key == 'P') {
				return true;
			}
		}
		return false;
	}

	/**
	 * <p>
	 * Prints the given marker and the current free memory.
	 * </p>
	 * 
	 * @param num
	 *            marker of the position in the code
	 */
	private static void debugLog(int num) {
		long freeMemory = Runtime.getRuntime().freeMemory();
		System.out.println(num + ":");
		System.out.println("freeMemory:" + freeMemory);
	}

}
