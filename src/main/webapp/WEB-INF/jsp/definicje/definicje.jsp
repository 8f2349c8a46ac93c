<h1>Definicje</h1>
<p>Wyczyszczenie nazwy usuwa pozycję.</p>
<form:form modelAttribute="definicje" action="${s}/definicje">
	<h2>Jednostki</h2>
	<table><tr><th>Symbol</th><th>Nazwa</th></tr>
	<c:forEach begin="0" end="${definicje.liczbaJednostek - 1}" var="i">
		<tr><td><form:input path="jednostki[${i}].symbol" size="6"/></td><td><form:input path="jednostki[${i}].nazwa"/></td></tr>
	</c:forEach></table>
	<h2>Cechy</h2>
	<table><tr><th>Nazwa</th><th>Opis</th></tr>
	<c:forEach begin="0" end="${definicje.liczbaCech - 1}" var="i">
		<tr><td><form:input path="cechy[${i}].nazwa"/></td><td><form:input path="cechy[${i}].opis"/></td></tr>
	</c:forEach></table>
	<h2>Parametry</h2>
	<table><tr><th>Nazwa</th><th>Opis</th><th>Precyzja</th><th>Maska</th><th>Jednostka</th></tr>
	<c:forEach begin="0" end="${definicje.liczbaParametrow - 1}" var="i">
		<tr><td><form:input path="parametry[${i}].nazwa"/></td><td><form:input path="parametry[${i}].opis"/></td>
			<td><form:input path="parametry[${i}].precyzja" size="3"/></td><td><form:input path="parametry[${i}].maska"/></td>
			<td><c:choose><c:when test="${empty definicje.parametry[i].id}"><form:select path="parametry[${i}].jednostka"><c:forEach items="${definicje.jednostki}" var="j"><c:if test="${not empty j.id}"><form:option value="${j.id}" label="${j.symbol}"/></c:if></c:forEach></form:select></c:when>
				<c:otherwise><c:out value="${definicje.parametry[i].jednostka.symbol}"/></c:otherwise></c:choose></td></tr>
	</c:forEach></table>
	<h2>Powierzchnie</h2>
	<table><tr><th>Nazwa</th><th>Opis</th><th>Precyzja</th></tr>
	<c:forEach begin="0" end="${definicje.liczbaPowierzchni - 1}" var="i">
		<tr><td><form:input path="powierzchnie[${i}].nazwa"/></td><td><form:input path="powierzchnie[${i}].opis"/></td>
			<td><form:input path="powierzchnie[${i}].precyzja" size="3"/></td></tr>
	</c:forEach></table>
	<h2>Normy</h2>
	<table><tr><th>Nazwa</th><th>Opis</th><th>Precyzja</th><th>Jednostka</th></tr>
	<c:forEach begin="0" end="${definicje.liczbaNorm - 1}" var="i">
		<tr><td><form:input path="normy[${i}].nazwa"/></td><td><form:input path="normy[${i}].opis"/></td>
			<td><form:input path="normy[${i}].precyzja" size="3"/></td>
			<td><c:choose><c:when test="${empty definicje.normy[i].id}"><form:select path="normy[${i}].jednostka"><c:forEach items="${definicje.jednostki}" var="j"><c:if test="${not empty j.id}"><form:option value="${j.id}" label="${j.symbol}"/></c:if></c:forEach></form:select></c:when>
				<c:otherwise><c:out value="${definicje.normy[i].jednostka.symbol}"/></c:otherwise></c:choose></td></tr>
	</c:forEach></table>
	<h2>Ceny</h2>
	<table><tr><th>Nazwa</th><th>Opis</th><th>Precyzja</th></tr>
	<c:forEach begin="0" end="${definicje.liczbaCen - 1}" var="i">
		<tr><td><form:input path="ceny[${i}].nazwa"/></td><td><form:input path="ceny[${i}].opis"/></td>
			<td><form:input path="ceny[${i}].precyzja" size="3"/></td></tr>
	</c:forEach></table>
	<h2>Instalacje</h2>
	<table><tr><th>Symbol</th><th>Nazwa</th><th>Precyzja</th></tr>
	<c:forEach begin="0" end="${definicje.liczbaInstalacji - 1}" var="i">
		<tr><td><form:input path="instalacje[${i}].symbol" size="6"/></td><td><form:input path="instalacje[${i}].nazwa"/></td>
			<td><form:input path="instalacje[${i}].precyzja" size="3"/></td></tr>
	</c:forEach></table>
	<h2>Stawki VAT</h2>
	<table><tr><th>Nazwa</th><th>Wartość</th><th>Nieaktywna</th><th>Konto Wn</th><th>Konto Ma</th></tr>
	<c:forEach begin="0" end="${definicje.liczbaStawekVAT - 1}" var="i">
		<tr><td><form:input path="stawkiVAT[${i}].nazwa"/></td><td><form:input path="stawkiVAT[${i}].wartosc" size="6"/></td>
			<td><form:checkbox path="stawkiVAT[${i}].nieaktywna"/></td><td><form:input path="stawkiVAT[${i}].nrKontaWn"/></td>
			<td><form:input path="stawkiVAT[${i}].nrKontaMa"/></td></tr>
	</c:forEach></table>
	<h2>Grupy kont</h2>
	<table><tr><th>Numer</th><th>Nazwa</th></tr>
	<c:forEach begin="0" end="${definicje.liczbaGrupKont - 1}" var="i">
		<tr><td><form:input path="grupyKont[${i}].numer" size="6"/></td><td><form:input path="grupyKont[${i}].nazwa"/></td></tr>
	</c:forEach></table>
	<input type="submit" value="Zapisz"/>
</form:form>
