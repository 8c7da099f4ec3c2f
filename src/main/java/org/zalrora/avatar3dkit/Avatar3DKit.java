package org.zalrora.avatar3dkit;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Environment;
import android.util.Base64;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;


public class Avatar3DKit {

	@SuppressWarnings("unused")
    private enum Avatar3DSessionStatus
	{
		assNotInitialized,
		assInitialized,		
		assSessionStarted,
	}
        
        @SuppressWarnings("unused")
        private enum Avatar3DFootStatus
        {
            afsWaitingPhotos,
            afsPhotosSent,
            afsProcessStarted,
            afsAutomatic,
            afsReviewing,
            afsReviewedError,
            afsReviewedOk,  
        }
	
	public enum Avatar3DErrors
	{
            aeNoError, // Inicializado ok
            aeCommError, // Rollo de internet, alg˙n fallo de esos
            aeInvalidToken, // No puede hacer ninguna acci˙n
            aeAPIDeprecated, //API deprecada
            aeNotInitialized, // No se ha llamado a Init
            aeNoSessionInfo,  // No se ha llamado a SetSessionInfo
            aeInvalidPhoto, // Tama√±o incorrecto de la foto
            aeInvalidAccelerometer, // Aceler√≥mtro incorrecto	
            aeMissingData, // No se puede seguir porque faltan datos (fotos, getAvatar, etc.)	
            aeWrongOrder, // Llamada fuera de orden
            aeInvalidLicense, // Licencia no v√°lida
	};
		
	
	public class Avatar3DCheckAnglesResponse {
		public boolean result; // son los ·nulos correctos? (foto+acelerometro)
		public double minAngleX, maxAngleX, angleX;
		public double minAngleY, maxAngleY, angleY; 
	}
	
	public enum Avatar3DAvailableInfo
	{
		aiNoInfo, // Se√±al normal de no completada o completada ok.
		aiGeneralError, // General // raro
		aiCorners, // Plenties // raro
		aiContrast, // Contrast	
		aiOrientation, // orientaciÛn error
		aiWrinkled, // Foots wrinkled
		aiHeel, // Bad heel
		aiOthers,	// others
		aiProbablyWrongSheet, // Probably wrong sheet
	};
        
        public enum Avatar3DSheets
	{
		asA4(1),
                asUSLetter(2),
                ;

		private int value;
		Avatar3DSheets(int value) { this.value = value; }
		public int getValue() { return this.value; }
	};

	
	public class Avatar3DAvailableResponse {
                public Avatar3DErrors commStatus; // Si ha habido error de comunicaciÛn
		public Avatar3DAvailableStatus availableStatus; // el estado de disponibilidad
		public Avatar3DAvailableInfo additionalInfo; // si error o warning, que ha pasado
	}
	
	public class Avatar3DGet3DResponse {
                public Avatar3DErrors commStatus; // Si ha habido error de comunicaciÛn
		public byte[] data3D; // El propio fichero del avatar
                public Avatar3DFormat format3D; // Qu√© formato tiene
	}
	
	public class Avatar3DMeasure {
		public double value; // el valor de esa medida
		public String description; // es referencia
	}
	
	public class Avatar3DGetMeasureResponse {
                public Avatar3DErrors commStatus; // Si ha habido error de comunicaciÛn
		public Avatar3DMeasure measure; // El propio valor de la medida
                
	}
	
	public class Avatar3DGetAllMeasuresResponse {
                public Avatar3DErrors commStatus; // Si ha habido error de comunicaciÛn
		public Avatar3DMeasure[] measures; // Las medidas
	}
	
	public class Avatar3DMetacode {
		public String code; // the metacode
                public long meta_timestamp; //timestamp
                public String meta_user; // user
                public String meta_person; // person
               
	}
        
        public class Avatar3DGetMetacodesResponse {
                public Avatar3DErrors commStatus; // Si ha habido error de comunicaciÛn
		public Avatar3DMetacode[] metacodes; // el estado del list
	}
        
	public enum Avatar3DMeasures
	{
		amFL(1), // Foot length
		amTLf(2), // Toe length
		amTAf(3), // Toe angle
		amTGf(4), // Toe girth
		amTHf(5), // Toe height
		amTWf(6), // Toe width
		amL1Mf(7), // l1m
		amL5Mf(8), // l5m
		amBLf(9), // Ball length
		amBAf(10), // Ball angle
		amBGf(11), // Ball girth
		amMHBf(12), // MH
		amHMBf(13), // HM
		amHLBf(14), // Heel Length
		amBWf(15), // ball width
		amIGf50(16), // Ball instep girth at 50%
		amIHf50(17), // instep height at 50%
		amIWf50(18), // instep width at 50%
		amLNf(19), // Left normal
		amHNf(20), // Height normal
		amHWf(21), // Heel width
		amIHGf(22), // Instep height global
		amAA(23), // arch angle
		
		amLast(24),
		;

		private int value;
		Avatar3DMeasures(int value) { this.value = value; }
		public int getValue() { return this.value; }
	};
	
	public enum Avatar3DFormat
	{
		atVTK,
		atSTL,
		atPLY,
                atOBJ
	};
	
	public enum Avatar3DAvailableStatus
	{
		aaNotStarted, // A√∫n no han mandado todas las fotos
		aaProcessing, // Procesando pero no error ni warning
		aaTimeOut, // pas√≥ el TimeOut
		aaAutomaticError, // Led ERROR + correccion		
		aaAutomaticWarning, // Led Warning + aditional info
		aaAutomaticOk, // Completado ok
		aaReviewing, // En revisi√≥n
		aaReviewError, // Revisado con error + correccion
                aaReviewOk, // Revisado ok
	};
	
	public enum Avatar3DFoot
	{
		afLeft,
		afRight			
	};
	
	public enum Avatar3DPhoto
	{
		apRight1,
		apRight2,
		apRight3,
		apLeft1,
		apLeft2,
		apLeft3				
	};
	
	public enum Avatar3DOrientation
	{
		aoLeft,
		aoRight,
		aoBoth,
	};

	private String logPath;
	
	private String kFrameworkVersion = "5.0"; // Versi√≥n espec√≠fica del kit
	
	private Avatar3DSessionStatus sessionStatus; // Info del estado de la sesi√≥n
	
	private Avatar3DFootStatus leftStatus, rightStatus; // Info del estado de cada pie
	
	private boolean foto1L, foto2L, foto3L, foto1R, foto2R, foto3R; // Alternacia de fotos
	
	private Context context;	
	
	private String code; // Code a ser util
	
	private String clientToken = ""; // Para valorar si puede usar cosas de la web
	
	public Avatar3DKit(Context cntx)
	{
		context = cntx;
		sessionStatus = Avatar3DSessionStatus.assNotInitialized;	
			
		// The ".debug" suffix is stripped so debug and release builds share one log path and
		// package name.
		String s_package_bis = context.getPackageName().replace(".debug", "");
		Log.i("TAGG", "KIT::s_package_bis="+s_package_bis);

		logPath = Environment.getExternalStorageDirectory() + "/Android/data/" + s_package_bis +"/files/Avatar3DLog.txt"; 
				
	}
        
        
    // El log no se escribe
    private void saveLog(String cadena) {
        Date fecha = new Date();
    }

	
			
	// Retorna la versi√≥n del kit
	public String getVersion2(String servidor, String devicetoken)
	{			
		String retorno;
        Log.i("TAGG", "KIT::getVersion2");
		String modo = getMode2(servidor, devicetoken);
		retorno = kFrameworkVersion+modo;
		return retorno;
	}
	
	// Inicializa la comunicaci√≥n
	public Avatar3DErrors initCommunications2(String token, String aServidor, String aDeviceToken, String aPackage)
	{
		Avatar3DErrors error;		
		Log.i("TAGG", "KIT::initCommunications2");
		
		// 1) Borro el fichero de log
		File fichero = new File(logPath);
		fichero.delete();		
        
        saveLog("initCommunications2");

		String aPackageBis = aPackage.replace(".debug", "");
		// 2) Pruebo comunicaciones
		int retorno = getAPIVersion2(token,  context,  kFrameworkVersion.substring(0, 1), aServidor, aDeviceToken, aPackageBis);
		
		error = Avatar3DErrors.aeNoError;
		// Native return codes: 6 means invalid token, 11 means deprecated API, 8 means invalid
		// license, any other non-zero value is a communication error, and 0 marks the kit
		// initialized and stores the token for later calls.
		if (retorno == 6) // invalid token
		{
			error = Avatar3DErrors.aeInvalidToken;
		} else {
		if (retorno == 11) // api deprecada
		{
			error = Avatar3DErrors.aeAPIDeprecated;
		} else {
		if (retorno == 8) // licencia no v√°lida
		{
			error = Avatar3DErrors.aeInvalidLicense;
		} else {
		if (retorno!=0) // error generico de comunicaciones
		{
			error = Avatar3DErrors.aeCommError;
		} else {
			sessionStatus = Avatar3DSessionStatus.assInitialized;				
			clientToken = token;
		}
		}
		}
		}			
			
        saveLog("initCommunications2 "+error);
		return error;
	}	
	
	// Inicializa la sesi√≥n	
	public Avatar3DErrors initSession2(Avatar3DSheets sheet, boolean isTest, String user, String aServidor, String aDevicetoken)
	{				
		Avatar3DErrors error;
		
		saveLog("initSession2");		
		// Reseteamos todos los iteradores
		code = "";
		foto1L = false;		
		foto2L = false;		
		foto3L = false;		
		foto1R = false;		
		foto2R = false;		
		foto3R = false;					

		leftStatus = Avatar3DFootStatus.afsWaitingPhotos;		
		rightStatus = Avatar3DFootStatus.afsWaitingPhotos;				
		
		// Any state other than not-initialized allows a new session, so calling this again
		// restarts the session and clears all photo progress.
		if (sessionStatus!= Avatar3DSessionStatus.assNotInitialized) // no ha habido error en el initCommunications
		{
			error = Avatar3DErrors.aeNoError;
			
			String test="0";
			if (isTest) test="1";
			// An empty code from the server is an error, yet device info is still sent with the
			// empty code. The session only starts if both later calls return 0.
			String codigo = getCode2(clientToken, test, aServidor, aDevicetoken); 
			if (codigo.equals(""))
			{
				error = Avatar3DErrors.aeCommError;
				code = "";
			} else {
				code = codigo;		
			}							
			// Ahora mando la info (testeamos despuÈs)
			String info = "";
			info += kFrameworkVersion+";";
			info += "Android;";
			info += Build.VERSION.RELEASE+";";
			info += Build.MANUFACTURER +";";
			info += Build.MODEL;
			int retorno = setDeviceInfo2(clientToken, code, info, aServidor, aDevicetoken);
			if ( retorno==0) 
			{
				info = String.valueOf(sheet.getValue());				
				if (setSessionInfo2(clientToken, code, info, user, aServidor, aDevicetoken)!=0) // Fallo del servidor
				{
					error = Avatar3DErrors.aeCommError;
					code = ""; // anula el code, si hay error fuerzo a borrar
				} else {
					sessionStatus = Avatar3DSessionStatus.assSessionStarted; // Pone que existe una session	
				}				
			} 			
			else 
			{
				error = Avatar3DErrors.aeCommError;
				code = ""; // anula el code, si hay error fuerzo a borrar
			}
			saveLog("initSession2 "+error);
		} else {
			saveLog("initSession2"+Avatar3DErrors.aeNotInitialized);
			error = Avatar3DErrors.aeNotInitialized;
		}
		
		return error;
	}
	
	// Inicializa la sesi√≥n con un c√≥digo ya creado
	public Avatar3DErrors initSessionWithCode2(String codeID, String aServidorgenerico) {
		
		Avatar3DErrors error;		
		
		saveLog("initSessionWithCode2 "+codeID);
	
		code = "";		
		
		leftStatus = Avatar3DFootStatus.afsWaitingPhotos;		
		rightStatus = Avatar3DFootStatus.afsWaitingPhotos;				
		
		if (sessionStatus!= Avatar3DSessionStatus.assNotInitialized) // no ha habido error en el initCommunications
		{
			// Reusing a code assumes both feet were already processed. The availability calls that
			// follow then move each foot to its real state.
			code = codeID;
			leftStatus = Avatar3DFootStatus.afsProcessStarted;		
			rightStatus = Avatar3DFootStatus.afsProcessStarted;	
			sessionStatus = Avatar3DSessionStatus.assSessionStarted; // Pone que existe una session	
			// Hago available de los dos pies y me salgo
			Avatar3DAvailableResponse l = available3D2(Avatar3DFoot.afLeft, aServidorgenerico);
			Avatar3DAvailableResponse r = available3D2(Avatar3DFoot.afRight, aServidorgenerico);			
			if ((r.commStatus==Avatar3DErrors.aeNoError)&&(l.commStatus==Avatar3DErrors.aeNoError))
			{
				saveLog("initSessionWithCode2 "+Avatar3DErrors.aeNoError);
				error = Avatar3DErrors.aeNoError;
			} else {
				saveLog("initSessionWithCode2 "+Avatar3DErrors.aeCommError);
				error = Avatar3DErrors.aeCommError;
			}			
			
		}
		else
		{
			saveLog("initSessionWithCode2 "+Avatar3DErrors.aeNotInitialized);
			error = Avatar3DErrors.aeNotInitialized;
		}
		
		return error;
	}
	
	// Comprueba los √°ngulos
	public Avatar3DCheckAnglesResponse checkAngles (Avatar3DPhoto photoNumber, double accelerometerX, double accelerometerY, double accelerometerZ, Avatar3DOrientation orientation){
		
		// Saco los valores del aceler√≥metro	
		double anguloX = (Math.asin(-accelerometerX/9.8))*180/Math.PI;
		// The unmodified angle is kept so that, for aoBoth, the sign of the real tilt decides
		// whether the reported range is shown as negative.
		double anguloX_original = (Math.asin(-accelerometerX/9.8))*180/Math.PI;
		double anguloY = (Math.asin(-accelerometerY/9.8))*180/Math.PI;
		Avatar3DCheckAnglesResponse resp = new Avatar3DCheckAnglesResponse();
		resp.angleX = anguloX;
		resp.angleY = anguloY;
		resp.result = false; // por defecto el check est√° mal
		
		// For aoBoth only the magnitude of the X angle is checked, so tilting either way passes.
		// For aoRight the sign is flipped, so the same positive ranges apply to a negative tilt.
		// The reported min and max are then given the matching sign for display.
		if (orientation == Avatar3DOrientation.aoBoth) anguloX=Math.abs(anguloX);
		if (orientation == Avatar3DOrientation.aoRight) anguloX=-anguloX;
		
		switch (photoNumber)
		{
			case apLeft1:
			case apRight1:
			case apLeft3:
			case apRight3:
				resp.result = (anguloX>=30)&&(anguloX<=50); // check est√° en el rango adecuado
				resp.maxAngleX = 50;
				resp.minAngleX = 30;
				if (orientation == Avatar3DOrientation.aoRight)
				{
					// Si es el derecho, todo en negativo
					resp.maxAngleX = -50;
					resp.minAngleX = -30;
				}
				if ((orientation == Avatar3DOrientation.aoBoth)&&(anguloX_original<0))
				{
					// Si el √°ngulo original es negativo, todo en negativo
					resp.maxAngleX = -50;
					resp.minAngleX = -30;
				}
				break;
			case apLeft2:
			case apRight2:
				resp.result = (anguloX>=10)&&(anguloX<=20); // check est√° en el rango adecuado
				resp.maxAngleX = 20;
				resp.minAngleX = 10;
				if (orientation == Avatar3DOrientation.aoRight)
				{
					// Si es el derecho, todo en negativo
					resp.maxAngleX = -20;
					resp.minAngleX = -10;
				}
				if ((orientation == Avatar3DOrientation.aoBoth)&&(anguloX_original<0))
				{
					// Si el √°ngulo original es negativo, todo en negativo
					resp.maxAngleX = -20;
					resp.minAngleX = -10;
				}
				break;
		}		
		resp.minAngleY = -10;
		resp.maxAngleY = 10;
		// The Y tilt must stay within plus or minus 10 degrees for any photo, and this overrides a
		// passing X check.
		if (Math.abs(anguloY)>10) resp.result = false;
		return resp;
	}
	
	// Mando foto
	public Avatar3DErrors sendPhoto2 (Bitmap photo, Avatar3DPhoto photoNumber, double accelerometerX, double accelerometerY, double accelerometerZ, Avatar3DOrientation orientation, String aServidor, String aDevicetoken)
	{		
		Avatar3DErrors error;
		
		saveLog("sendPhoto2 "+photoNumber);
		
		if ((sessionStatus!=Avatar3DSessionStatus.assSessionStarted))
		{
			saveLog("sendPhoto2 "+Avatar3DErrors.aeNoSessionInfo);
			return Avatar3DErrors.aeNoSessionInfo;	
		}
				
		// A foot accepts photos only while it is waiting for them. Once its third photo is sent,
		// or its process is started, further photos for that foot return aeWrongOrder until a
		// reset through available3D2 or a new session.
		if (((photoNumber==Avatar3DPhoto.apRight1)||(photoNumber==Avatar3DPhoto.apRight2)||(photoNumber==Avatar3DPhoto.apRight3))&&(rightStatus!=Avatar3DFootStatus.afsWaitingPhotos))
		{
			saveLog("sendPhoto2 "+Avatar3DErrors.aeWrongOrder);
			return Avatar3DErrors.aeWrongOrder;			
		}
		
		if (((photoNumber==Avatar3DPhoto.apLeft1)||(photoNumber==Avatar3DPhoto.apLeft2)||(photoNumber==Avatar3DPhoto.apLeft3))&&(leftStatus!=Avatar3DFootStatus.afsWaitingPhotos))
		{
			// Error
			saveLog("sendPhoto2 "+Avatar3DErrors.aeWrongOrder);
			return Avatar3DErrors.aeWrongOrder;
		}			
		
		// Comprueba √°ngulos,de tal manera que devolver√° aeInvalidAccelerometer si el aceler√≥metro no es v√°lido o aeNoError si va bien y si no, directamente aeInvalidPhoto
		Avatar3DCheckAnglesResponse resp = checkAngles (photoNumber, accelerometerX, accelerometerY, accelerometerZ, orientation);
		error = Avatar3DErrors.aeNoError;
		if ((photo.getWidth()<800)||(photo.getHeight()<600))
		{		
			error = Avatar3DErrors.aeInvalidPhoto;
		}
		else	
		{
			if (resp.result==false)
			{
				error = Avatar3DErrors.aeInvalidAccelerometer;
			} else {						
				// The photo index sent to the server is 1 to 3 for the right foot and 4 to 6 for
				// the left. Photos must go in order 1, 2, 3. Photo 1 may be resent only before it
				// has succeeded, and sending it first asks the server to reset that foot.
				int indiceFoto=0;
				boolean resetL = false, resetR = false;
				boolean izquierda = false;
                boolean orderOk = true;
				switch (photoNumber)
				{
					case apLeft1:
						indiceFoto = 4;
						resetL = true;
						izquierda = true;
						if (foto1L) orderOk = false;
						else orderOk = true;
						break;
					case apRight1:
						indiceFoto = 1;					
						resetR = true;
						izquierda = false;
						if (foto1R) orderOk = false;
						else orderOk = true;
						break;
					case apLeft3:
						indiceFoto = 6;
						orderOk = foto1L&&foto2L&&(!foto3L);
						izquierda = true;
						break;
					case apRight3:
						indiceFoto = 3;
						orderOk = foto1R&&foto2R&&(!foto3R);
						izquierda = false;
						break;
					case apLeft2:
						indiceFoto = 5;
						orderOk = foto1L&&(!foto2L);
						izquierda = true;
						break;
					case apRight2:
						indiceFoto = 2;
						orderOk = foto1R&&(!foto2R);
						izquierda = false;
						break;
				}
								
				if (!orderOk)
				{
					// Error
					saveLog("sendPhoto2 "+Avatar3DErrors.aeWrongOrder);
					return Avatar3DErrors.aeWrongOrder;
				}				
				
				String info = String.valueOf(accelerometerX)+";"+String.valueOf(accelerometerY)+";"+String.valueOf(accelerometerZ);
				int commError = 0;
				// The server-side reset runs before the photo upload. If the reset fails, nothing
				// is uploaded and no flag changes.
				if (resetL) commError = resetLeft2(clientToken, code, aServidor, aDevicetoken); 
				if (resetR) commError = resetRight2(clientToken, code, aServidor, aDevicetoken);
				if (commError!=0)  // tema de comunicaciones
				{					
					error = Avatar3DErrors.aeCommError;				
				} else {					
					// Envio foto de tama√±o 4x3
					Bitmap imagenPeq = resizeImage(photo);					
					
					ByteArrayOutputStream blob = new ByteArrayOutputStream();
					imagenPeq.compress(Bitmap.CompressFormat.JPEG, 100, blob);
					byte[] data = blob.toByteArray();
										
					// The 10 KB minimum applies to the JPEG after resizing at quality 100. This
					// return skips the final log line.
					if (data.length<10240) 
					{
						return  Avatar3DErrors.aeInvalidPhoto; // Error de foto invalida porque es menor de 10kb
                    }
										
					byte[] contentAsBytes = Base64.encode(data, Base64.DEFAULT);
					
					String iFoto = String.valueOf(indiceFoto);
					
					// Mando foto
					if (sendPhoto2(clientToken, code, contentAsBytes, iFoto, info, aServidor, aDevicetoken)!=0)  // tema de comunicaciones					
					{
						error = Avatar3DErrors.aeCommError;
					} else {
						// Escribo campos
						switch (photoNumber)
						{
							case apLeft1:
								foto1L = true;		
								break;
							case apRight1:							
								foto1R = true;
								break;							
							case apLeft3:						
								foto3L = true;
								break;
							case apRight3:
								foto3R = true;
								break;
							case apLeft2:
								foto2L = true;
								break;
							case apRight2:
								foto2R = true;
								break;
						}
						// Compruebo si todas las fotos
						if ((foto3L)&&(izquierda)) leftStatus = Avatar3DFootStatus.afsPhotosSent;
						if ((foto3R)&&(!izquierda)) rightStatus = Avatar3DFootStatus.afsPhotosSent;
					} // error comunicaciones
				}  // error comunicaciones reset
			}  // error de acelerometro
		} // error tama√±o de foto					
		
		saveLog("sendPhoto2 "+error);
		
		return error;
	}	
	
	// Pide c√°lculo avatar3D	
	public Avatar3DErrors startProcess2(Avatar3DFoot foot, String aServidor, String aDevicetoken)
	{
		Avatar3DErrors error;
		
		saveLog("startProcess2 "+foot);
		
		// The call is rejected unless the requested foot has all three photos sent. The other
		// foot's state is irrelevant.
		if (!(foot == Avatar3DFoot.afLeft && leftStatus==Avatar3DFootStatus.afsPhotosSent)
		&&!(foot == Avatar3DFoot.afRight && rightStatus==Avatar3DFootStatus.afsPhotosSent))
		{
			// estado no correcto
			saveLog("startProcess2 "+Avatar3DErrors.aeMissingData);
			return Avatar3DErrors.aeMissingData;
		}
		
		// The code starts at -1, so a foot that matches neither branch is reported as a
		// communication error.
		int commError=-1;
		if (foot == Avatar3DFoot.afLeft) commError = startProcessLeft2(clientToken, code, aServidor, aDevicetoken);
		if (foot == Avatar3DFoot.afRight) commError = startProcessRight2(clientToken, code, aServidor, aDevicetoken);
			
		if (commError==0) 
		{
				if (foot == Avatar3DFoot.afLeft) leftStatus = Avatar3DFootStatus.afsProcessStarted;
				if (foot == Avatar3DFoot.afRight) rightStatus = Avatar3DFootStatus.afsProcessStarted;
				
				error = Avatar3DErrors.aeNoError;
				
				saveLog("startProcess2 "+Avatar3DErrors.aeNoError);
		} else {
			error = Avatar3DErrors.aeCommError;	
			
			saveLog("startProcess2 "+Avatar3DErrors.aeCommError);
		}
			
		return error;
	}	
	
	
	
	// Comprueba si ya est√° el avatar		
	public Avatar3DAvailableResponse available3D2(Avatar3DFoot foot, String aServidorgenerico)
	{				
		saveLog("available3D2 "+foot);
		
		Avatar3DAvailableResponse retorno = new Avatar3DAvailableResponse();
		
		retorno.availableStatus = Avatar3DAvailableStatus.aaNotStarted;
		retorno.additionalInfo = Avatar3DAvailableInfo.aiNoInfo;		
		
		// Si no est√° en proceso, automatico o revisado con error no tiene sentido llamar al server
		Avatar3DFootStatus st;
		if (foot == Avatar3DFoot.afLeft) st = leftStatus; else st = rightStatus;
		// Only a foot whose process was started, finished automatically, is under review, or came
		// back with a review error is queried on the server. Reviewed-ok is answered from local
		// state, and anything else reports aeMissingData without a network call.
		if ( 
			( st != Avatar3DFootStatus.afsProcessStarted )
		   && ( st != Avatar3DFootStatus.afsAutomatic )
		   && ( st != Avatar3DFootStatus.afsReviewing )
           && ( st != Avatar3DFootStatus.afsReviewedError )                        
                   )
		{
			if (st == Avatar3DFootStatus.afsReviewing)
			{
				retorno.commStatus = Avatar3DErrors.aeNoError;
				retorno.availableStatus = Avatar3DAvailableStatus.aaReviewing;
				saveLog("available3D2 "+Avatar3DErrors.aeNoError+" "+Avatar3DAvailableStatus.aaReviewing);
			} else {
			if (st == Avatar3DFootStatus.afsReviewedOk)
			{
				retorno.commStatus = Avatar3DErrors.aeNoError;
				retorno.availableStatus = Avatar3DAvailableStatus.aaReviewOk;
				saveLog("available3D2 "+Avatar3DErrors.aeNoError+" "+Avatar3DAvailableStatus.aaReviewOk);
            } else {                
			    retorno.commStatus = Avatar3DErrors.aeMissingData;
        		saveLog("available3D2 "+Avatar3DErrors.aeMissingData);
            }
            }
		} else {
		
		    // Comunicaciones necesarias
		  String respuesta = "";
		  if (foot == Avatar3DFoot.afLeft) respuesta = available3DLeft2(clientToken, code, aServidorgenerico);
		  if (foot == Avatar3DFoot.afRight) respuesta = available3DRight2(clientToken, code, aServidorgenerico);
		  
		  JSONObject obj=null;
		  int estado;
		  try {
			  obj = new JSONObject(respuesta);
			  estado = obj.getInt("status");
			  
		  } catch (org.json.JSONException e)
		  {
			  estado = 1; // Saltan directamente al error
		  }
		  
		  // A non-zero status, or a body that is not JSON, maps to aeCommError. In that case the
		  // foot state and photo flags are left unchanged.
		  if (estado==0) 
		  {
			  int condicion;
			  // The detail defaults to 0, which matches no case, so the info stays aiNoInfo when
			  // "detail" is absent.
			  int detail=0;
			  try {
	  			JSONObject response = obj.getJSONObject("response");				
				condicion = response.getInt("condition");
	  			try {
    	  		    detail = response.getInt("detail");
		  		} catch (org.json.JSONException e) {			  		
		  		}			  	
	  		} catch (org.json.JSONException e) {
    			// A missing "response" object or "condition" is treated as condition 20, not
    			// started, which also resets the foot's photos further down.
    			condicion = 20;
	  		}			  
			  
			  Avatar3DAvailableStatus as = Avatar3DAvailableStatus.aaNotStarted;
			  Avatar3DAvailableInfo af = Avatar3DAvailableInfo.aiNoInfo;	
			  switch (condicion)			  
			  {
				  case  20: as = Avatar3DAvailableStatus.aaNotStarted; break;
				  case  21: as = Avatar3DAvailableStatus.aaProcessing; break;
				  case  22:
					  as = Avatar3DAvailableStatus.aaAutomaticError; 
					  switch (detail)
					  {
						case 1: af = Avatar3DAvailableInfo.aiGeneralError; break; // General error 
						case 2: af = Avatar3DAvailableInfo.aiCorners; break; // Plenties between corners and center
						case 3: af = Avatar3DAvailableInfo.aiContrast; break; // Not enough contrast.
						case 4: af = Avatar3DAvailableInfo.aiOrientation; break; // Bad orientation
					}			  	  
					break;
				  case  23: as = Avatar3DAvailableStatus.aaTimeOut; break;
				  case  24: 
					  as = Avatar3DAvailableStatus.aaAutomaticWarning;
					  String cadena="";
					  // Saco el info de addinfo
		  			  try {
		  				cadena = obj.getString("info");
		  			  } catch (org.json.JSONException e) {
		  				  cadena="";
			  		  }			  	
					  if (cadena.equals("Probably wrong sheet model")) af = Avatar3DAvailableInfo.aiProbablyWrongSheet;     				  
					  break;
				  // The variable cadena is reused from case 24. Java scoping allows this because
				  // both cases share the switch block, and it is always assigned here before it is
				  // read.
				  case  25: 
					  as = Avatar3DAvailableStatus.aaAutomaticOk; 
    				  // Saco el info de addinfo
    				  try {
    					cadena = obj.getString("info");
    				  } catch (org.json.JSONException e) {
    					  cadena="";
    				  }			  	
    				  if (cadena.equals("Probably wrong sheet model")) af = Avatar3DAvailableInfo.aiProbablyWrongSheet; 
    				  
					  break;
				  case  26: as = Avatar3DAvailableStatus.aaReviewing; break;
				  case  27: 
					  as = Avatar3DAvailableStatus.aaReviewError;
					  switch (detail)
					  {
						case 1: af = Avatar3DAvailableInfo.aiCorners; break; // Le falta un trozo al foam
						case 2: af = Avatar3DAvailableInfo.aiHeel; break; // Mal taln
						case 3: af = Avatar3DAvailableInfo.aiWrinkled; break; // Arrugado								
						case 4: af = Avatar3DAvailableInfo.aiContrast; break; // Poco contraste
						case 20: af = Avatar3DAvailableInfo.aiOthers; break; // Others																		
					}			  	  
					break;
				  case  28: 
					  as = Avatar3DAvailableStatus.aaReviewOk;
					  break;
			  }
			  
			  // Conditions 20 to 23 (not started, processing, automatic error, timeout) and any
			  // unparsed response, which falls back to 20, put the foot back to waiting for photos
			  // and clear its three photo flags, so the whole photo sequence must be sent again.
			  // Unknown codes below 20 do the same.
			  if (condicion < 24)
			  {
				  // Reseteo las 3 fotos
				  if (foot == Avatar3DFoot.afLeft) { leftStatus = Avatar3DFootStatus.afsWaitingPhotos; foto1L = false; foto2L = false; foto3L = false; }		
				  if (foot == Avatar3DFoot.afRight) { rightStatus = Avatar3DFootStatus.afsWaitingPhotos; foto1R = false; foto2R = false; foto3R = false; }
			  }
			  
			  if ((condicion == 24)||(condicion == 25)) // automatic warning o ok
			  {
				  if (foot == Avatar3DFoot.afLeft) leftStatus = Avatar3DFootStatus.afsAutomatic;		
				  if (foot == Avatar3DFoot.afRight) rightStatus = Avatar3DFootStatus.afsAutomatic;
			  }
			  
			  if ((condicion == 26)) // Review
			  {
				  if (foot == Avatar3DFoot.afLeft) leftStatus = Avatar3DFootStatus.afsReviewing;		
				  if (foot == Avatar3DFoot.afRight) rightStatus = Avatar3DFootStatus.afsReviewing;
			  }
			  
			  if ((condicion == 27)) // ReviewError
			  {
				  if (foot == Avatar3DFoot.afLeft) leftStatus = Avatar3DFootStatus.afsReviewedError;		
				  if (foot == Avatar3DFoot.afRight) rightStatus = Avatar3DFootStatus.afsReviewedError;
			  }
			  
			  if ((condicion == 28)) // ReviewOk
			  {
				  if (foot == Avatar3DFoot.afLeft) leftStatus = Avatar3DFootStatus.afsReviewedOk;		
				  if (foot == Avatar3DFoot.afRight) rightStatus = Avatar3DFootStatus.afsReviewedOk;
			  }
			  
			  retorno.commStatus = Avatar3DErrors.aeNoError;
			  retorno.availableStatus = as;
			  retorno.additionalInfo = af;
			  
			  saveLog("available3D2 "+Avatar3DErrors.aeNoError+" "+as+" "+af);
			  
		  } else {
			  // Error de comunicaciones
			  saveLog("available3D2 "+Avatar3DErrors.aeCommError);
			  retorno.commStatus = Avatar3DErrors.aeCommError;
		  }				  
		} // status automatic processing de left & right
		return retorno;
	}
	
	// Pide el avatar3D del pie indicado
	public Avatar3DGet3DResponse get3D2(Avatar3DFoot foot, String aServidorgenerico)
	{	
		saveLog("get3D2 "+foot);
		
		Avatar3DGet3DResponse retorno;
		
		if (sessionStatus!=Avatar3DSessionStatus.assSessionStarted) 
		{
			retorno = new Avatar3DGet3DResponse();
			retorno.commStatus = Avatar3DErrors.aeNoSessionInfo;
			saveLog("get3D2 "+Avatar3DErrors.aeNoSessionInfo);
			return retorno;	
		}
	
		Avatar3DFootStatus st;
		if (foot == Avatar3DFoot.afLeft) st = leftStatus; else st = rightStatus;
		// The model can be fetched only after automatic completion or a review-ok. A foot still
		// reviewing, or reviewed with error, returns aeMissingData.
		if ((st != Avatar3DFootStatus.afsAutomatic)&&(st != Avatar3DFootStatus.afsReviewedOk))
		{
			// estado no correcto
			retorno = new Avatar3DGet3DResponse();
			retorno.commStatus = Avatar3DErrors.aeMissingData;
			saveLog("get3D2 "+Avatar3DErrors.aeMissingData);
			return retorno;	
		}
		
		String respuesta;
		if (foot == Avatar3DFoot.afLeft) respuesta = get3DLeft2(clientToken, code, aServidorgenerico);
		else respuesta = get3DRight2(clientToken, code, aServidorgenerico);
		  
		byte[] datos=null;
		String tipo3D="";
		int estado;
		try {
		  JSONObject obj = new JSONObject(respuesta);
		  estado = obj.getInt("status");
		  // The "response" string is Base64 text. It is decoded after the status check, so failed
		  // responses never reach the decoder.
		  datos = obj.getString("response").getBytes(); 
		  tipo3D = obj.getString("info");
		} catch (org.json.JSONException e) {
			estado = 1;
		}
		if (estado!=0)
		{
			retorno = new Avatar3DGet3DResponse();
			retorno.commStatus = Avatar3DErrors.aeCommError;
			saveLog("get3D2 "+Avatar3DErrors.aeCommError);
			return retorno;	
		}
		
		retorno = new Avatar3DGet3DResponse();
		retorno.commStatus = Avatar3DErrors.aeNoError;
		retorno.data3D = Base64.decode(datos, Base64.DEFAULT);		
		// If "info" is not one of the four known names, format3D stays null while commStatus is
		// still aeNoError.
		if (tipo3D.equals("vtk")) retorno.format3D = Avatar3DFormat.atVTK;
		if (tipo3D.equals("stl")) retorno.format3D = Avatar3DFormat.atSTL;
		if (tipo3D.equals("ply")) retorno.format3D = Avatar3DFormat.atPLY;
                if (tipo3D.equals("obj")) retorno.format3D = Avatar3DFormat.atOBJ;
                
                saveLog("get3D2 "+Avatar3DErrors.aeNoError);
		
		return retorno;
	}
	
	// Consulta una medida
	public Avatar3DGetMeasureResponse getMeasurement2(Avatar3DFoot foot, Avatar3DMeasures measureID, String aServidorgenerico)
	{	
		Avatar3DGetMeasureResponse retorno;
		
		if (sessionStatus!=Avatar3DSessionStatus.assSessionStarted) 
		{
			retorno = new Avatar3DGetMeasureResponse();
			retorno.commStatus = Avatar3DErrors.aeNoSessionInfo;
			return retorno;	
		}
	
		Avatar3DFootStatus st;
		if (foot == Avatar3DFoot.afLeft) st = leftStatus; else st = rightStatus;
		if ((st != Avatar3DFootStatus.afsAutomatic)&&(st != Avatar3DFootStatus.afsReviewedOk))
		{
			// estado no correcto
			retorno = new Avatar3DGetMeasureResponse();
			retorno.commStatus = Avatar3DErrors.aeMissingData;
			return retorno;	
		}
		
		String measure = String.valueOf(measureID.getValue());
		String respuesta;
		if (foot == Avatar3DFoot.afLeft) 
		{
		  respuesta = getMeasurementLeft2(clientToken, code, measure, aServidorgenerico);
		}
		else
		{
		  respuesta = getMeasurementRight2(clientToken, code, measure, aServidorgenerico);
		}
		
		JSONObject obj=null;
		int estado;
		try {
		  obj = new JSONObject(respuesta);
		  estado = obj.getInt("status");		  
		} catch (org.json.JSONException e) {
			estado = 1;
		}
		
		if (estado!=0)
		{
			retorno = new Avatar3DGetMeasureResponse();
			retorno.commStatus = Avatar3DErrors.aeCommError;
			return retorno;	
		}
		
		retorno = new Avatar3DGetMeasureResponse();
		retorno.measure = new Avatar3DMeasure();
		retorno.commStatus = Avatar3DErrors.aeNoError;
		// A missing value or description still returns aeNoError, with the value 0 and an empty
		// description.
		try {
			retorno.measure.value = obj.getDouble("response");
			retorno.measure.description = obj.getString("info");
		} catch (org.json.JSONException e) {
			retorno.measure.value = 0;
			retorno.measure.description = "";
		}
		return retorno;
	}

	
	// Consulta la lista de metacodes para un identificador X
	public Avatar3DGetMetacodesResponse getCodesForIdentifier(String servidorGenerico, String usuario, boolean isTest)
	{	
		Avatar3DGetMetacodesResponse retorno;
		// Listing codes needs only initCommunications2, not a started session.
		if (sessionStatus == Avatar3DSessionStatus.assNotInitialized) // No ha habido initCommunications
		{
			retorno = new Avatar3DGetMetacodesResponse();
			retorno.commStatus = Avatar3DErrors.aeNotInitialized;
			return retorno;
		} else {
			StringBuilder sb_usuario = new StringBuilder("");
			if (usuario!=null) sb_usuario.append(usuario);
			String s_usuario = sb_usuario.toString();
						
			if (s_usuario.isEmpty())
			{
			    retorno = new Avatar3DGetMetacodesResponse();
				retorno.commStatus = Avatar3DErrors.aeMissingData;
				return retorno;		   
			} else {
				// Tema de comunicaciones necesarias
				String data = searchCodesForIdentifier(clientToken, servidorGenerico, s_usuario, isTest);
				JSONObject obj=null;
				int estado;
				try {
					obj = new JSONObject(data);
					estado = obj.getInt("status");					  
				} catch(org.json.JSONException e)
				{
					estado = 1; // saltan directo al error					
				}				
				
				// Only status 1, or JSON that does not parse, counts as a communication error.
				// Status 101 is a valid empty list, and any other non-zero status maps to
				// aeMissingData.
				if (estado==1) // error de comunicaciones
				{
					retorno = new Avatar3DGetMetacodesResponse();
					retorno.commStatus = Avatar3DErrors.aeCommError;
				}
				else {
					if (estado == 101) // lista vacia
					{
						retorno = new Avatar3DGetMetacodesResponse();
						retorno.commStatus = Avatar3DErrors.aeNoError; // <--- es un ok
						Avatar3DMetacode[] EMPTY_ARRAY = new Avatar3DMetacode[0];
						retorno.metacodes = EMPTY_ARRAY;	
					} else {
						if (estado!=0) // otro error
						{
							retorno = new Avatar3DGetMetacodesResponse();
							retorno.commStatus = Avatar3DErrors.aeMissingData;
						} else {
							// Ahora, monto en un array con las cadenas del array "response" del JSON
							Log.i("TAGG", obj.toString());						
							
							try
							{
								obj.getJSONObject("info");
							} catch (JSONException e) {
								// el JSON no tiene la info, pero no es necesario
							}		
							
							JSONArray arr_response_json = null;
			    			try {
			    				arr_response_json = obj.getJSONArray("response");    				  
    			    		} catch (org.json.JSONException e) {    			    			
    				    	  // Setting estado to 7 marks a missing "response" array, which is
    				    	  // reported as aeWrongOrder.
    				    	  estado = 7;    				    	  
    			    		}			
			    			
			    			if (estado==7) // No hay array de respuesta
							{
								retorno = new Avatar3DGetMetacodesResponse();
								retorno.commStatus = Avatar3DErrors.aeWrongOrder;
							}
							else
							{
							    if ((arr_response_json == null) || (arr_response_json.length() == 0)){
							    	// Es un resurtado vacio, devuelvo un metacode vacio
							    	retorno = new Avatar3DGetMetacodesResponse();
									retorno.commStatus = Avatar3DErrors.aeNoError;
									Avatar3DMetacode[] EMPTY_ARRAY = new Avatar3DMetacode[0];
									retorno.metacodes = EMPTY_ARRAY;										    	
								} else {
							    	int arr_response_json_size = arr_response_json.length();
							    	ArrayList<String> marray_response = new ArrayList<String>();
							    	// Entries that are not strings are skipped silently, so the
							    	// result can be shorter than the JSON array.
							    	for (int ind = 0; ind < arr_response_json_size; ind++) {
							    		try {						    
							    			String s_code = arr_response_json.getString(ind);							        					    			
							    			marray_response.add(s_code);
							    		}catch (JSONException e) {}
						    		}
							    	
							    	int size_elements_metacode = marray_response.size();
							    	Avatar3DMetacode[] marrayMetas = new Avatar3DMetacode[size_elements_metacode];
							    	for (int indd = 0; indd < size_elements_metacode; indd++) {
							    		Avatar3DMetacode unMetacode = new Avatar3DMetacode();
							    		unMetacode.code = marray_response.get(indd);
							    		unMetacode.meta_user = "";
							    		unMetacode.meta_person = "";
							    		marrayMetas[indd] = unMetacode;
						    		}					    	
									
									retorno = new Avatar3DGetMetacodesResponse();
									retorno.commStatus = Avatar3DErrors.aeNoError;
									retorno.metacodes = marrayMetas;
						    		
							    }
							}			    						
						} // lista creada ok
					} // lista vacia
				} // error comunicaciones
			}
		}
		
		return retorno;		
	}
	
	// Consulta la lista de metacodes para un cliente y un usuario
	public Avatar3DGetMetacodesResponse getCodesForIDpackageIDuser(String servidorGenerico, String idCliente, String idUsuario, boolean isTest){	
		
		Avatar3DGetMetacodesResponse retorno;
				
		if (sessionStatus == Avatar3DSessionStatus.assNotInitialized) // No ha habido initCommunications
		{
			retorno = new Avatar3DGetMetacodesResponse();
			retorno.commStatus = Avatar3DErrors.aeNotInitialized;
			return retorno;
		} else {
			StringBuilder sb_idCliente = new StringBuilder("");
			if (idCliente!=null) sb_idCliente.append(idCliente);
			String s_idCliente = sb_idCliente.toString();
			
			if (s_idCliente.isEmpty()){
			    retorno = new Avatar3DGetMetacodesResponse();
				retorno.commStatus = Avatar3DErrors.aeMissingData;
				return retorno;
			} else {
				StringBuilder sb_idUsuario = new StringBuilder("");
				if (idUsuario!=null) sb_idUsuario.append(idUsuario);
				String s_idUsuario = sb_idUsuario.toString();
				String data = searchCodesForIDpackageIDuser(clientToken, servidorGenerico, s_idCliente, s_idUsuario, isTest);
				JSONObject obj=null;
				int estado;
				try {
					obj = new JSONObject(data);
					estado = obj.getInt("status");					  
				} catch(org.json.JSONException e)
				{
					estado = 1; // saltan directo al error					
				}				
				
				if (estado==1) // error de comunicaciones
				{
					retorno = new Avatar3DGetMetacodesResponse();
					retorno.commStatus = Avatar3DErrors.aeCommError;
				} else {
					if (estado == 101) // lista vacia
					{
						retorno = new Avatar3DGetMetacodesResponse();
						retorno.commStatus = Avatar3DErrors.aeNoError; // <--- es un ok
						Avatar3DMetacode[] EMPTY_ARRAY = new Avatar3DMetacode[0];
						retorno.metacodes = EMPTY_ARRAY;	
					} else {
						if (estado!=0) // otro error
						{
							retorno = new Avatar3DGetMetacodesResponse();
							retorno.commStatus = Avatar3DErrors.aeMissingData;
						} else {
							Log.i("TAGG", obj.toString());						
							
							try
							{
								obj.getJSONObject("info");
							} catch (JSONException e) {
								// el JSON no tiene la info, pero no es necesario
							}							
							JSONArray arr_response_json = null;
			    			try {
			    				arr_response_json = obj.getJSONArray("response");    				  
    			    		} catch (org.json.JSONException e) {    			    			
    				    	  estado = 7;    				    	  
    			    		}			
			    			
			    			if (estado==7){
								retorno = new Avatar3DGetMetacodesResponse();
								retorno.commStatus = Avatar3DErrors.aeWrongOrder;
							}
							else
							{
							    if ((arr_response_json == null) || (arr_response_json.length() == 0)){
							    	// Es un resurtado vacio, devuelvo un metacode vacio
							    	retorno = new Avatar3DGetMetacodesResponse();
									retorno.commStatus = Avatar3DErrors.aeNoError;
									Avatar3DMetacode[] EMPTY_ARRAY = new Avatar3DMetacode[0];
									retorno.metacodes = EMPTY_ARRAY;										    	
								} else {
							    	int arr_response_json_size = arr_response_json.length();
							    	ArrayList<Avatar3DMetacode> marray_response = new ArrayList<Avatar3DMetacode>();
							    	for (int ind = 0; ind < arr_response_json_size; ind++) {
							    		// Any entry missing "code", "date", "user" or "subject" is
							    		// dropped entirely. A date that does not parse as
							    		// "yyyy-MM-dd HH:mm:ss" in the device time zone only
							    		// leaves the timestamp at 0.
							    		try {						    
							    			JSONObject obj_metacode_json = arr_response_json.getJSONObject(ind);
					    	  
								    	  //campo "code"
								    	  String s_code = obj_metacode_json.getString("code");					    			
								    			
								    	  //campo "date", de ahi saco el timestamp time en milisegundos
								    	  long long_tstamp_milis = 0;
					    			      String s_date = obj_metacode_json.getString("date");
					    			      if ( (s_date != null) && (s_date.length() > 0)){
					    			    	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					    			    	try {
					    			    		long_tstamp_milis = sdf.parse(s_date).getTime();
					    			    	}catch (ParseException e) {	}
								    	  }	
					    			      
					    			      //campo "user"					    			    					    			    		
								    	  String s_user = obj_metacode_json.getString("user");				    
								    			
								    	  //campo "subject"				    			
								    	  String s_subject = obj_metacode_json.getString("subject");
								    			
								    	  Avatar3DMetacode struct_metacode = new Avatar3DMetacode();
								    	  struct_metacode.code = s_code;
								    	  struct_metacode.meta_timestamp = long_tstamp_milis;
								    	  struct_metacode.meta_user = s_user;
								    	  struct_metacode.meta_person = s_subject;										    	  
								    	  marray_response.add(struct_metacode);									    	  
							    		}catch (JSONException e) {}
							    	
							    	
							    	}
							    	int size_elements_metacode = marray_response.size();
							    	Avatar3DMetacode[] marrayMetas = new Avatar3DMetacode[size_elements_metacode];
							    	for (int indd = 0; indd < size_elements_metacode; indd++) {
							    		Avatar3DMetacode unMetacode = marray_response.get(indd);
							    		marrayMetas[indd] = unMetacode;
						    		}
									
									retorno = new Avatar3DGetMetacodesResponse();
									retorno.commStatus = Avatar3DErrors.aeNoError;
									retorno.metacodes = marrayMetas;
						    		
							    }
							}			    						
						}
					}
				}				
				
			}
		}		
		return retorno;		
	}
	
	//Consulta el LIST de TODAS las medidas	
	public Avatar3DGetAllMeasuresResponse getAllMeasurements2(Avatar3DFoot foot, String aServidorgenerico)
	{	
		Avatar3DGetAllMeasuresResponse retorno;
		
		if (sessionStatus!=Avatar3DSessionStatus.assSessionStarted) 
		{
			retorno = new Avatar3DGetAllMeasuresResponse();
			retorno.commStatus = Avatar3DErrors.aeNoSessionInfo;
			return retorno;	
		}				
		Avatar3DFootStatus st;
		if (foot == Avatar3DFoot.afLeft) st = leftStatus; else st = rightStatus;
		if ((st != Avatar3DFootStatus.afsAutomatic)&&(st != Avatar3DFootStatus.afsReviewedOk))
		{
			// estado no correcto
			retorno = new Avatar3DGetAllMeasuresResponse();
			retorno.commStatus = Avatar3DErrors.aeMissingData;
			return retorno;	
		}

		String data;
		if (foot == Avatar3DFoot.afLeft)  data = getAllMeasurementsLeft2(clientToken, code, aServidorgenerico);
		else data = getAllMeasurementsRight2(clientToken, code, aServidorgenerico);
		JSONObject obj=null;
		int estado;
		
		try {
 		  obj = new JSONObject(data);
		  estado = obj.getInt("status");		  
		} catch (org.json.JSONException e) {
			estado = 1;
		}		

		if (estado!=0)
		{
			retorno = new Avatar3DGetAllMeasuresResponse();
			retorno.commStatus = Avatar3DErrors.aeCommError;
			return retorno;	
		}
		
		retorno = new Avatar3DGetAllMeasuresResponse();
		JSONObject response = null;		
		JSONObject info = null;
		try {
			response = obj.getJSONObject("response");
			info = obj.getJSONObject("info");		
		} catch(org.json.JSONException e){}
		
		Avatar3DMeasure[] array;
		double valor;
		String indice, descripcion;
		int i, iTope;
		Avatar3DMeasure medida;
				
		// When the server returns exactly 22 measures, the array gets 22 slots and the loop stops
		// one index earlier, so key "23" is never read. Otherwise the array has 23 slots for keys
		// "1" to "23". Slot i-1 holds key i, and every slot is filled only when both "response"
		// and "info" parsed.
		if ((response!=null)&&(response.length()==22)) // Si vienen 22 medidas no se devuelve la √∫ltima
		{
			array = new Avatar3DMeasure[Avatar3DMeasures.amLast.getValue()-2];
			iTope = Avatar3DMeasures.amLast.getValue()-1;
		} else {
			array = new Avatar3DMeasure[Avatar3DMeasures.amLast.getValue()-1];
			iTope = Avatar3DMeasures.amLast.getValue();
		}
		
		
		// If either object is missing, the array is returned with null slots and aeNoError. A key
		// missing from one object leaves that slot at value 0 and an empty description.
		if ((response!=null)&&(info!=null))
		{
			// Recorro el JSON respuesta de las medidas
			for(i = Avatar3DMeasures.amFL.getValue(); i<iTope; i++)
			{
				valor = 0;
				descripcion = "";
				indice = String.valueOf(i); // Cambio el indice de i a "1,2,3..."
				try {
					valor = response.getDouble(indice);
					descripcion = info.getString(indice);
				} catch(org.json.JSONException e){}
				medida = new Avatar3DMeasure();
				medida.value = valor;
				medida.description = descripcion;
				array[i-1] = medida;
			}
		}		
		
		retorno.commStatus = Avatar3DErrors.aeNoError;
		retorno.measures = array;
		
		return retorno;
	}	
	
	// Revisa el avatar
	public Avatar3DErrors review2(String aServidorgenerico)
	{	
		Avatar3DErrors errors;		
		// No va a entrar si la session no est√° iniciada
		if (sessionStatus!=Avatar3DSessionStatus.assSessionStarted) return Avatar3DErrors.aeNoSessionInfo;
		
		// No va a entrar si est√° en un estado que no es el que toca
		if ((leftStatus!=Avatar3DFootStatus.afsAutomatic)||(rightStatus!=Avatar3DFootStatus.afsAutomatic))		
		{
			errors = Avatar3DErrors.aeMissingData;
		} else {
			int retorno = review2(clientToken, code, aServidorgenerico);
			errors = Avatar3DErrors.aeNoError;
			if (retorno!=0) errors = Avatar3DErrors.aeCommError;
		}
		return errors;
	}	
	
	
	public String getCode()
	{
		return code;
	}
	
	// Escala la foto para que el lado corto quede en 600 (horizontal) u 800 (vertical o cuadrada)
	private Bitmap resizeImage(Bitmap photo)
	{
		Bitmap retorno = null;
		float altoDes, anchoDes, altoRes, anchoRes, altoOri, anchoOri, ratioOri;
		
		altoOri = photo.getHeight();
		anchoOri = photo.getWidth();
		
		altoDes = 600;
		anchoDes = 800;
		
		// Landscape images are scaled to 600 high and portrait or square images to 800 wide,
		// keeping the ratio. For example, 4000x3000 becomes 800x600, and 3000x4000 becomes
		// 800x1066.
		if ((anchoOri / altoOri) > 1) // si es horizontal
		{
			ratioOri = altoDes / altoOri;
			altoRes = altoDes;
			anchoRes = ratioOri * anchoOri;
		} else { // si es vertical o cuadrado
			ratioOri = anchoDes / anchoOri;
			anchoRes = anchoDes;
			altoRes = ratioOri * altoOri;
		}
		
		if ((anchoRes!=anchoOri)||(altoRes!=altoOri))
		{
			// The caller's bitmap is recycled whenever it is scaled, so it must not be used again
			// after sendPhoto2.
			retorno=Bitmap.createScaledBitmap(photo, (int) anchoRes, (int) altoRes, true);
			photo.recycle();
			photo = retorno;	
		}		
		
		return photo;
	}

	// devuelve la versi√≥n de la API
	private native int getAPIVersion2(String token,  Context aContext, String aVersion,  String aServidor,  String aDeviceToken, String aPackage);				
	
	// devuelve el modo de la licencia
	private native String getMode2(String aServidor,  String aDeviceToken);			
	
	// obtengo un c√≥digo ID para identificar a este "cliente"
	private native String getCode2(String token, String test, String aServidor,  String aDeviceToken);
	
	// informaci√≥n del device
	private native int setDeviceInfo2(String token, String code, String info, String aServidor, String aDeviceToken);
	
	// informaci√≥n de sesi√≥n
	private native int setSessionInfo2(String token, String code, String info, String user, String aServidor, String aDeviceToken);
	
	// Reset Left
	private native int resetLeft2(String token, String code, String aServidor, String aDeviceToken);
	
	// Reset Right
	private native int resetRight2(String token, String code, String aServidor, String aDeviceToken);
	
	// Sent Photo (hasta 6), va la posici√≥n
	private native int sendPhoto2(String token, String code, byte[] contentAsBytes, String iFoto, String info, String aServidor, String aDeviceToken);	
	
	// pongo el start process al left
	private native int startProcessLeft2(String token, String code, String aServidor, String aDeviceToken);	
	
	// pongo el start process al right
	private native int startProcessRight2(String token, String code, String aServidor, String aDeviceToken);	
	
	// Available3D Left
	private native String available3DLeft2(String token, String code, String aServidorgenerico);
	
	// Available3D Right
	private native String available3DRight2(String token, String code, String aServidorgenerico);	
	
	// get3D Left
	private native String get3DLeft2(String token, String code, String aServidorgenerico);	
	
	// get3D Right
	private native String get3DRight2(String token, String code, String aServidorgenerico);	
	
	// getMeasurement Rigth
	private native String getMeasurementRight2(String token, String code, String measure, String aServidorgenerico);	
	
	// Review
	private native int review2(String token, String code, String aServidorgenerico);	
	
	// busca todos los metacodes ligados a una cadena
	private native String searchCodesForIdentifier(String token, String aServidorgenerico, String usuario, boolean isTest);
	
	// busca todos los metacodes ligados a un cliente y un usuario
	private native String searchCodesForIDpackageIDuser(String token, String aServidorgenerico, String idCliente, String idUsuario, boolean isTest);

	// getMeasurement Left
	private native String getMeasurementLeft2(String token, String code, String measure, String aServidorgenerico);	
	
	// getAllMeasurements left
	private native String getAllMeasurementsLeft2(String token, String code, String aServidorgenerico);

	// getAllMeasurements right
	private native String getAllMeasurementsRight2(String token, String code, String aServidorgenerico);	
				
	static {
			System.loadLibrary("avatar3dcomm");
			}
}
