<h1>Klasa dokumentów ${klasaDokumentu.id}</h1>
<p>Zmienne szablonów: $dokument, $typ, $rok, $miesiac, $data, $auto (np. $auto.numer('PK',$rok.numer,3)).</p>
<form:form modelAttribute="klasaDokumentu" action="${s}/klasyDokumentow/edycja">
	<form:hidden path="id"/>
	<form:errors path="*" element="div"/>
	<table>
		<tr><td>Nazwa</td><td><form:input path="nazwa"/></td></tr>
		<tr><td>Autonumer</td><td><form:input path="autonumer" size="60"/> <form:errors path="autonumer"/></td></tr>
		<tr><td>Autotytuł</td><td><form:input path="autotytul" size="60"/> <form:errors path="autotytul"/></td></tr>
	</table>
	<input type="submit" value="Zapisz"/>
</form:form>
<p><a href="${s}/klasyDokumentow/lista">Klasy dokumentów</a></p>
